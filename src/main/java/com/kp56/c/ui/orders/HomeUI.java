/*
 * Runs the home screen, where the user builds a freight order on a map and sends it. The first
 * located fix sets the start, initialises the map and loads nearby vehicles; after that, each
 * finished drag reverse-geocodes the map centre into a new start. Picks of car type, addresses,
 * common route, notes and familiar drivers come back through onActivityResult. They write into the
 * inputting order shared with OrderCenter and set priceFactorChange, and onPriceFactorReset then
 * asks for a price that arrives as a CalcPriceEvent. The popup's send button runs onSendBtn's
 * checks, then createOrder; the CreateOrderEvent reply triggers an order query, and the
 * QueryOrderEvent reply opens the detail screen.
 */
package com.kp56.c.ui.orders;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jframe.lifecycle.IntentEx;
import com.jframe.location.JLngLat;
import com.jframe.location.JLocation;
import com.jframe.location.LocationHelper;
import com.jframe.ui.WebUI;
import com.jframe.utils.common.CollectionsUtils;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.biz.update.AppUpdManager;
import com.kp56.c.App;
import com.kp56.c.R;
import com.kp56.c.biz.address.AddressManager;
import com.kp56.c.biz.noti.NotificationCenter;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.common.ConfigDataHelper;
import com.kp56.c.events.order.CalcPriceEvent;
import com.kp56.c.events.order.CreateOrderEvent;
import com.kp56.c.events.order.QueryVehicleAroundEvent;
import com.kp56.c.model.account.MyCommonRouteEntry;
import com.kp56.c.model.account.MyFamiliarDriverEntry;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.c.model.car.CarType;
import com.kp56.c.model.car.LoadLevel;
import com.kp56.c.ui.account.MyCommonRouteUI;
import com.kp56.c.ui.account.NameSettingUI;
import com.kp56.c.ui.activity.ShareActivityUI;
import com.kp56.c.ui.location.SearchAddressUI;
import com.kp56.c.ui.settings.HomeMenu;
import com.kp56.c.ui.widget.InputReceiverDialog;
import com.kp56.c.ui.widget.InputReturnMoneyDialog;
import com.kp56.c.ui.widget.LoadLevelDialog;
import com.kp56.c.ui.widget.PayerDialog;
import com.kp56.c.ui.widget.SendFamiliarDriverDialog;
import com.kp56.cfg.ServerConfigs;
import com.kp56.events.LocationEvent;
import com.kp56.events.order.QueryOrderEvent;
import com.kp56.model.order.Order;
import com.kp56.net.KpSession;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Listens to its own views, to map status changes and to geocoder results. The onEventMainThread
 * methods receive the bus events it registers for in onCreate.
 */
public class HomeUI extends BaseUI implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener,  OnGetGeoCoderResultListener {
	private TextView tvHomeCity;
	private Button btnUseCarImmediately;
	private ImageView btnSelectCommonRoute;
	private ImageView btnResetLoc;

	private View selectCarTypeLayout;
	private TextView carTypeView;
	private TextView carLoadView;

	
	private Button btnBookCar;
	private TextView startNameView;
	private TextView startAddrView;
	private TextView endNameView;
	private TextView endAddrView;

	protected TextView homePriceDetail;
	private View startAddrLayout;
	private View endAddrLayout;
	
	//底层地图相关变量
	private MapView mapView;
	/**
	 * Stays null until initMapView runs on the first located fix, so setLocation and the route and
	 * start results check it before moving the map.
	 */
	private BaiduMap mBaiduMap;
	/**
	 * Set once, from the first TYPE_LOCATED event; being non-null is what makes later fixes
	 * ignored, and the reset button recentres on it.
	 */
	private JLocation defaultLoc;
	private ImageView menuBtn;
	private HomeMenu menu;
	
	/**
	 * Created in onCreate before any handler runs; most form handlers write straight into its
	 * views, so it must exist before they are called.
	 */
	private OrderHomePopupWindow mPopupWindow ;
    /**
     * The back-load level currently chosen, or null when there is none; a price is only requested
     * with backFlag 1 once this is set.
     */
    private LoadLevel selectBackLoadLevel;
    
    /**
     * Its result listener is attached only in initMapView when the fix has coordinates, and it is
     * destroyed in onDestroy.
     */
    GeoCoder geoCoder = GeoCoder.newInstance();
    
    //模式定义
    public static final int NOT_HAVE_FAMILIAR_DRIVER = 0;
    /**
     * Compared with the online account's familiar value on each send to choose between ordering at
     * once and asking about familiar drivers.
     */
    public static final int HAVE_FAMILIAR_DRIVER = 1;
    protected int familiar;
	/**
	 * Values stored in timeliness and passed to the detail screen.
	 */
	public static final int USE_CAR_IMMEDIATELY = 1;
	public static final int BOOK_CAR = 2;
	
	/*数据变量*/
    private Order order = OrderCenter.getInstance().getInputtingOrder();
    /**
     * The last common route picked; its routeId is compared with a new pick to decide whether the
     * price must be recalculated.
     */
    private CommonRoute commonRoute;
    /**
     * Set by the two order buttons just before the popup opens; it decides whether the time picker
     * shows and how onSendBtn sets sendTime.
     */
    public boolean isUseCarImmediately = true;
    
    
    private ImageView ivHomeShare;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before the layout holding the MapView is inflated.
		SDKInitializer.initialize(context);
		setContentView(R.layout.home);
		// The popup exists before bus registration, so event handlers that write into it always
		// find it.
		mPopupWindow = new OrderHomePopupWindow(HomeUI.this,itemsOnClick);
		EventBus.getDefault().register(this);
		// Location updates start here; the first fix comes back as a LocationEvent.
		LocationHelper.getInstance().start();
		initViews();
		
		AppUpdManager.checkAppVersion(false);
		NotificationCenter.getInstance().notifyWelcome();
	}

	/**
	 * Minutes added to the current time for an immediate order; with a value of 10, sendTime
	 * becomes now plus 600,000 ms.
	 */
	private int minDelay = ConfigDataHelper.delayTime;
	/**
	 * Binds the fixed views and their click handling; the map is bound later, once the first fix
	 * is known.
	 */
	public void initViews() {
		
		ivHomeShare = (ImageView) findViewById(R.id.iv_home_share);
		ivHomeShare.setOnClickListener(this);
		tvHomeCity = (TextView) findViewById(R.id.tv_home_city);
		btnUseCarImmediately = (Button) findViewById(R.id.btn_use_car_immediately);
		btnUseCarImmediately.setOnClickListener(this);
		
		btnBookCar = (Button) findViewById(R.id.btn_book_car);
		btnBookCar.setOnClickListener(this);
		
		selectCarTypeLayout = findViewById(R.id.car_type_layout);
		selectCarTypeLayout.setOnClickListener(this);
		carTypeView = (TextView) findViewById(R.id.car_type_detail);
		carLoadView = (TextView) findViewById(R.id.car_load);
		
		startAddrLayout = findViewById(R.id.start_addr_layout);
		startAddrLayout.setOnClickListener(this);
		startNameView = (TextView) findViewById(R.id.start_addr_name);
		startAddrView = (TextView) findViewById(R.id.start_addr_detail);
		
		endAddrLayout = findViewById(R.id.end_addr_layout);
		endAddrLayout.setOnClickListener(this);
		endNameView = (TextView) findViewById(R.id.end_addr_name);
		endAddrView = (TextView) findViewById(R.id.end_addr_detail);
		
		btnSelectCommonRoute = (ImageView) findViewById(R.id.iv_select_common_route);
		btnSelectCommonRoute.setOnClickListener(this);
		
		homePriceDetailLayout = findViewById(R.id.home_price_detail_layout);
		homePriceDetailLayout.setOnClickListener(this);
		homePriceDetail = (TextView) findViewById(R.id.home_price_detail);
		btnResetLoc = (ImageView) findViewById(R.id.btn_reset_home_addr);
		btnResetLoc.setOnClickListener(this);
		
		initSlideMenu();
	}

	private void initSlideMenu() {
		menuBtn = (ImageView) findViewById(R.id.iv_home_user);
		menuBtn.setOnClickListener(this);
		menu = new HomeMenu(this);
	}
	
	/**
	 * Binds the map and, when the fix carries coordinates, centres it, loads nearby vehicles and
	 * attaches the drag and geocode listeners. A fix without coordinates leaves the map
	 * unlistened, so drags then change nothing.
	 */
	private void initMapView(){
		mapView = (MapView)findViewById(R.id.home_mapview);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mapView.showZoomControls(false);//去缩放按钮
		
		if(defaultLoc.lngLat!=null){
			setLocation(defaultLoc.lngLat);
			OrderManager.getInstance().queryVehicleAround(defaultLoc.lngLat.latitude,defaultLoc.lngLat.longitude);
			
			mBaiduMap.setOnMapStatusChangeListener(this);
			geoCoder.setOnGetGeoCodeResultListener(this);
		}
	}
	
	/**
	 * Asynchronous; the answer arrives in onGetReverseGeoCodeResult.
	 */
	private void reverseGeoCode(LatLng latLng) {
        ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(latLng);
        geoCoder.reverseGeoCode(option);
    }
	
	public void setLocation(JLngLat lngLat) {
		// The map is set up by the first fix; until then it is left as it is.
		if(lngLat!=null && mBaiduMap!=null){
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.latitude(lngLat.latitude).longitude(lngLat.longitude).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// The map is centred at zoom 16, and the move ends in onMapStatusChangeFinish, which
			// is why callers set keepPickedStart before a move that must not replace the start.
			MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lngLat.latitude,lngLat.longitude), 16.0f);
			mBaiduMap.animateMapStatus(mapStatus);
		}
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Only reverse requests are issued in this file, so a successful forward result needs no
		// handling.
		if ( result == null ||
				SearchResult.ERRORNO.NO_ERROR != result.error ) {
			toast(R.string.unknown_address);
            return;
        }
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if ( result == null ||
				SearchResult.ERRORNO.NO_ERROR != result.error ) {
			toast(R.string.unknown_address);
            return;
        }
		// With an empty POI list the start stays as it was and no message is shown.
		List<PoiInfo> poiInfoList = result.getPoiList();
		if (!CollectionsUtils.isEmpty(poiInfoList)) {
			// The first POI becomes the new start, and the address parts of the result fill in its
			// province, city, district, street and number.
			PoiInfo poiInfo = poiInfoList.get(0);
			selectedLoc = new JLocation(poiInfo);
			ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
			selectedLoc.province = addressComponent.province;
			selectedLoc.city = addressComponent.city;
			selectedLoc.district = addressComponent.district;
			selectedLoc.street = addressComponent.street;
			selectedLoc.streetNo = addressComponent.streetNumber;
			
			OrderCenter.getInstance().setStartLoc(selectedLoc);
			refreshStartLocationView();
			//重新计算价格
			priceFactorChange = true;
			// The distance is cleared so onSendBtn refuses to send until a fresh price reply sets
			// it again.
			order.distance = null;
			onPriceFactorReset();
		}
	}
	@Override
	public void onMapStatusChange(MapStatus status) {
		// The reset button is hidden while the map moves and shown again when the move ends.
		UiUtils.gone(btnResetLoc);
	}
	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		UiUtils.visible(btnResetLoc);
		LatLng ll = status.target;
		// Each finished drag reverse-geocodes the new centre into the start address and reloads
		// nearby vehicles; a move to a start the user picked keeps that start.
		if (keepPickedStart) {
			keepPickedStart = false;
		} else {
			reverseGeoCode(ll);
		}
		//重新查询周边车辆
		OrderManager.getInstance().queryVehicleAround(ll.latitude, ll.longitude);
	}

	/** Set while the map moves to a picked start or common route, which the move must not replace. */
	private boolean keepPickedStart;

	/**
	 * Nothing is needed at the start of a move; change and finish do the work.
	 */
	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the popup and the lazily built dialogs before the bus, location updates and
		// geocoder are released.
		UiUtils.close(mPopupWindow, sendFamiliarDriverDlg, inputReceiverDlg, payerDlg, backLoadDlg, returnMoneyDlg);
		EventBus.getDefault().unregister(this);
		LocationHelper.getInstance().stop();
		geoCoder.destroy();
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; each id listed here was given this listener in
		// initViews or initSlideMenu.
		int id = v.getId();
		if (id == R.id.iv_home_user) {
			menu.toggle();
		} else if (id == R.id.car_type_layout) {
			goSelectCarType(v);
		} else if (id == R.id.start_addr_layout) {
			goInputStartAddress(v);
		} else if (id == R.id.end_addr_layout) {
			goInputEndAddress(v);
		} else if (id == R.id.iv_select_common_route) {
			goSelectCommonRoute(v);
		} else if(id==R.id.home_price_detail_layout){
			// A price is only requested by tap when the order already has an end address.
			if(order.haveEndAddr()){
				calcPrice();
			}
		} else if (id == R.id.iv_home_share) {
			goShare();
		} else if (id == R.id.btn_reset_home_addr) {
			resetDefaultLoc();
		} else if (id == R.id.btn_use_car_immediately) {
			isUseCarImmediately = true;
			// An immediate order clears any time picked earlier, while a booking keeps the last
			// sendTime the popup holds.
			mPopupWindow.sendTime = 0;
			showOrderHomePopupWindow();
		} else if (id == R.id.btn_book_car) {
			isUseCarImmediately = false;
			showOrderHomePopupWindow();
		}
	}

	/**
	 * The share screen opens only when isNeedLogin returns false.
	 */
	private void goShare() {
		if(!isNeedLogin()){
			goShareActivity();
		}
	}

	private void goShareActivity() {
		Intent intent = new Intent(context, ShareActivityUI.class);
		startActivity(intent);
	}

	/**
	 * Records whether an end location existed when the popup opened; onSendBtn then requires an
	 * end and a price only in that case.
	 */
	private boolean haveEndAddr;
	/**
	 * Needs a car type and a start before opening. It then copies the order's current receiver,
	 * payer, back load, returned money and notes into the popup widgets, so the popup always shows
	 * the order as it stands.
	 */
	public void showOrderHomePopupWindow(){

		if (OrderCenter.getInstance().getCarType() == null) {
			toast(R.string.select_cartype);
		} else if (OrderCenter.getInstance().getStartLoc() == null) {
			toast(R.string.noti_no_start_addr);
		} else {
			if (OrderCenter.getInstance().getEndLoc() != null) {
				haveEndAddr = true;
			} else {
				haveEndAddr = false;
			}
			if (isUseCarImmediately) {
				// 用车时间
				UiUtils.gone(mPopupWindow.timePickerLayout);
				if(mPopupWindow.timePicker!=null){
					mPopupWindow.timePicker.close();
				}
			}else{
				UiUtils.visible(mPopupWindow.timePickerLayout);
			}
			// 收货人
			if (!StringUtils.isEmpty(order.receiverName) && !StringUtils.isEmpty(order.receiverPhone)) {
				UiUtils.visible(mPopupWindow.receiverPhonenumView);
				mPopupWindow.receiverNameView.setText(order.receiverName);
				mPopupWindow.receiverPhonenumView.setText(order.receiverPhone);
			} else {
				UiUtils.gone(mPopupWindow.receiverPhonenumView);
			}
			// Payer 0 is the sender and 1 the receiver; any other value, such as -1, shows a blank
			// that onSendBtn rejects.
			if (order.payer == 0) {
				mPopupWindow.selectedPayerView.setText(R.string.sender_pay_fee);
			} else if (1 == order.payer) {
				mPopupWindow.selectedPayerView.setText(R.string.receiver_pay_fee);
			} else {
				mPopupWindow.selectedPayerView.setText("");
			}
			if (order.backFlag == 0) {
				mPopupWindow.backTitleView.setText("");
				mPopupWindow.backCheckBox.setImageResource(R.drawable.radio_no);
			} else {
				// With backFlag set, this reads selectBackLoadLevel for the tonnage range.
				mPopupWindow.backTitleView.setText(getString(R.string.back_some_ton, selectBackLoadLevel.smallLoad, selectBackLoadLevel.greatLoad));
				mPopupWindow.backCheckBox.setImageResource(R.drawable.radio_yes);
			}
			if (order.moneyReturnFlag == 0) {
				mPopupWindow.moneyReturnView.setText("");
				mPopupWindow.moneyReturnCheckBox.setImageResource(R.drawable.radio_no);
			} else {
				mPopupWindow.moneyReturnView.setText(getString(R.string.some_return_money, order.returnMoney));
				mPopupWindow.moneyReturnCheckBox.setImageResource(R.drawable.radio_yes);
			}
			if(!StringUtils.isEmpty(order.orderNotes)){
				mPopupWindow.tvOrderNotes.setText(order.orderNotes);
			}else{
				mPopupWindow.tvOrderNotes.setText("");
			}
			// The popup is anchored to the bottom centre of the map view.
			mPopupWindow.showAtLocation((View) findViewById(R.id.home_mapview),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	/**
	 * Checks run in this order: login, an online name (otherwise the name screen opens with force
	 * set), car type, start, then end and price if haveEndAddr, receiver phone, payer and send
	 * time. The first check that fails shows its message and stops. The force flag is true only
	 * when resending after a duplicate warning.
	 */
	public void onSendBtn (boolean force) {
		if(!isNeedLogin()){
			if(StringUtils.isEmpty(KpSession.getInstance().getOnlineName())){
				Intent intent = new Intent(this, NameSettingUI.class);
				intent.putExtra("force", true);
				startActivity(intent);
			}else{
				if (OrderCenter.getInstance().getCarType()==null) {
					toast(R.string.select_cartype);
				} else if (OrderCenter.getInstance().getStartLoc()==null) {
					toast(R.string.noti_no_start_addr);
				} else {
					if(haveEndAddr){
						if(OrderCenter.getInstance().getEndLoc()==null){
							 toast(R.string.noti_no_end_addr);
							 return;
						}
						// For example, after the start changes, distance is null until the
						// CalcPriceEvent arrives, so sending is refused in that window.
						if(order.distance==null||order.price==null){
							   toast(R.string.noti_no_price);
							   return;
						}
					}
					// The receiver phone is validated only when order.haveRecMsg() says receiver
					// details are present.
					if (order.haveRecMsg() && !StringUtils.isPhone(order.receiverPhone)) {
						toast(R.string.invalid_rec_phonenum);
					} else if (-1 == order.payer) {
						toast(R.string.select_payer);
					}  else {
						//校验发送时间
						if (isUseCarImmediately) {
							order.sendTime = System.currentTimeMillis() + minDelay * 60 * 1000;
						}else{
							// A sendTime of 0 means no time was picked; the immediate button
							// resets it to 0 for that reason.
							if (0 == mPopupWindow.sendTime) {
								toast(R.string.select_send_time);
								return;
							}else{
								order.sendTime = mPopupWindow.sendTime;
							}
						}
						
						//有无代驾点击后不同的效果
						familiar = KpSession.getInstance().getOnlineAccount().familiar;
						// Familiar 0 orders directly, 1 asks about sending to a familiar driver;
						// any other value does nothing. A confirmed resend (force) goes out at
						// once: only a send without familiar drivers gets the duplicate prompt.
						if(familiar == NOT_HAVE_FAMILIAR_DRIVER || force){//没有代驾者,下单
							// createOrder returns whether the request went out; only then are the
							// progress dialog and disabled send button shown. The CreateOrderEvent
							// handler re-enables the button.
							boolean syncResult = OrderManager.getInstance().createOrder(order, force,null);
							if(syncResult){
								showNetProgressDlg();
								mPopupWindow.btnSendNow.setEnabled(false);
							}
						}else if(HAVE_FAMILIAR_DRIVER ==familiar){//有代驾者，点击下单后弹出对话框
							sendFamiliarDriver();
						}
					}
				}
			}
		}
	}

	/**
	 * These dialogs are built on first use and reused; onDestroy closes them.
	 */
	private SendFamiliarDriverDialog sendFamiliarDriverDlg;
	private InputReceiverDialog inputReceiverDlg;
	private PayerDialog payerDlg;
	private LoadLevelDialog backLoadDlg;
	private InputReturnMoneyDialog returnMoneyDlg;
	protected View homePriceDetailLayout;
	
	/**
	 * 发送代驾者
	 */
	private void sendFamiliarDriver(){
		// Built once. The positive button opens the familiar-driver list for a result under the
		// send button's id, which onResultFamiliarDriver handles. The negative button orders
		// straight away without drivers.
		if (sendFamiliarDriverDlg == null) {
			SendFamiliarDriverDialog.Builder builder = new SendFamiliarDriverDialog.Builder(this);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent data = new Intent();
					data.putExtra("from", MyFamiliarDriverEntry.FROM_ORDER_MAIN);
					data.setClass(context, MyFamiliarDriverUI.class);
					// The send button's id doubles as the request code; onActivityResult matches
					// it to onResultFamiliarDriver.
					startActivityForResult(data, R.id.btn_send_now);
				}
			});

			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Force is false here, so a duplicate reply still leads to the confirm prompt;
					// the dialog stays open if the request did not go out.
					boolean syncResult = OrderManager.getInstance().createOrder(order, false,null);
					if(syncResult){
						dialog.dismiss();
						showNetProgressDlg();
						mPopupWindow.btnSendNow.setEnabled(false);//不能再次点击。小圆圈
					}
				}
			});
			sendFamiliarDriverDlg = builder.create();
		}
		sendFamiliarDriverDlg.show();
	}
	
	/**
	 * The dialog is refilled with the order's receiver each time. The positive button stores name
	 * and phone unchecked; the phone is checked only on send.
	 */
	private void goInputReceiver(View v) {
		if (inputReceiverDlg == null) {
			InputReceiverDialog.Builder builder = new InputReceiverDialog.Builder(this);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String name = inputReceiverDlg.getName();
					String phone = inputReceiverDlg.getPhone();
					order.receiverName = name;
					order.receiverPhone = phone;
					
					mPopupWindow.receiverNameView.setText(name);
					mPopupWindow.receiverPhonenumView.setText(phone);
					UiUtils.visible(mPopupWindow.receiverPhonenumView);
					
					inputReceiverDlg.dismiss();
				}
			});
			inputReceiverDlg = builder.create();
		}
		inputReceiverDlg.setReceiver(order.receiverName, order.receiverPhone);
		inputReceiverDlg.show();
	}

	/**
	 * The picked contact comes back in onActivityResult under the contact layout's id, where its
	 * numbers are read.
	 */
	private void goContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);  
        startActivityForResult(intent, R.id.input_from_contact_layout);  
	}

	/**
	 * The list position is passed to selectPayer as the payer code, so the dialog's rows must be
	 * in the order sender, receiver.
	 */
	public void onClickPayer() {
		if (payerDlg == null) {
			PayerDialog.Builder builder = new PayerDialog.Builder(this);
			payerDlg = builder.create();
			payerDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					selectPayer(position);
					payerDlg.dismiss();
				}
			});
		}
		payerDlg.show();
	}
	/**
	 * 选择支付
	 * @param payer
	 */
	private void selectPayer(int payer) {
		// Payer codes other than 0 or 1 are stored but leave the label as it was.
		order.payer = payer;
		if (1 == payer) {
			mPopupWindow.selectedPayerView.setText(R.string.receiver_pay_fee);
		} else if (payer == 0) {
			mPopupWindow.selectedPayerView.setText(R.string.sender_pay_fee);
		}
	}
    
    /**
     * backFlag 0 opens the level choice; any other value cancels the back load.
     */
    public void onBackCheckBox () {
    	if (order.backFlag == 0) {
    		onBackLoadClick();
    	} else {
    		onBackLoadCancel();
    	}
    }
	
	/**
	 * Back-load levels come from the chosen car type, so one must exist. The list is reset on
	 * every show because the car type may have changed since the dialog was built.
	 */
	private void onBackLoadClick() {
		if(OrderCenter.getInstance().getCarType() == null) {
			toast(R.string.select_cartype_first);
		} else {
			if (backLoadDlg == null) {
				LoadLevelDialog.Builder builder = new LoadLevelDialog.Builder(this);
				backLoadDlg = builder.create();
				backLoadDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the same backLoad list handed to setLoadLevels just
						// before the dialog showed.
						onBackLoadSelect(OrderCenter.getInstance().getCarType().backLoad.get(position));
						backLoadDlg.dismiss();
					}
				});
			}
			backLoadDlg.setLoadLevels(OrderCenter.getInstance().getCarType().backLoad);
			backLoadDlg.show();
		}
	}
	
	/**
	 * The price is flagged only when the level differs by levelId from the previous one, or when
	 * there was none.
	 */
	private void onBackLoadSelect(LoadLevel loadLevel) {
		order.backFlag = 1;
		
		if (selectBackLoadLevel == null ||
				selectBackLoadLevel.levelId != loadLevel.levelId) {
			priceFactorChange = true;
		}
		
		selectBackLoadLevel = loadLevel;
		order.backLoad = selectBackLoadLevel.levelId;
		
		mPopupWindow.backTitleView.setText(getString(R.string.back_some_ton, selectBackLoadLevel.smallLoad, selectBackLoadLevel.greatLoad));
		mPopupWindow.backCheckBox.setImageResource(R.drawable.radio_yes);
	
		onPriceFactorReset();
	}
	
	private void onBackLoadCancel() {
		clearBackLoad();
		onPriceFactorReset();
	}
	
	/**
	 * Also called when the car type changes; it flags the price only if a level had been chosen,
	 * since otherwise the price never included one.
	 */
	private void clearBackLoad() {
		order.backFlag = 0;
		
		if (selectBackLoadLevel != null) {
			priceFactorChange = true;
		}
		selectBackLoadLevel = null;
		
		mPopupWindow.backCheckBox.setImageResource(R.drawable.radio_no);
		mPopupWindow.backTitleView.setText("");
	}
	
	
	/**
	 * Set by any change that affects the price and cleared only when a request is sent. For
	 * example, a car type picked before the end address keeps the flag set until the end is
	 * chosen, and then the price is requested.
	 */
	private boolean priceFactorChange;
	
	/**
	 * A request needs car type, start and end, plus a chosen level when backFlag is 1; otherwise
	 * the flag waits for the missing input.
	 */
	private void onPriceFactorReset() {
		if (priceFactorChange) {
			if(OrderCenter.getInstance().getCarType()!=null
				&& OrderCenter.getInstance().getStartLoc()!=null
				&& OrderCenter.getInstance().getEndLoc()!=null
				&& (1 != order.backFlag || selectBackLoadLevel != null)) {
				calcPrice();
				priceFactorChange = false;
			}
		}
	}
	
	/**
	 * Shows the popup's price area disabled with the calculating text and clears the price, so
	 * sending stays blocked until CalcPriceEvent answers.
	 */
	private void calcPrice() {
		UiUtils.visible(mPopupWindow.priceDetailLayout);
		UiUtils.setEnable(false, mPopupWindow.priceDetailLayout);
		mPopupWindow.priceDetail.setText(R.string.calculating_price);
		
		order.price =null;
		OrderManager.getInstance().calcPrice(order);
	}

	
	/**
	 * moneyReturnFlag 0 opens the amount dialog; any other value cancels the returned money.
	 */
	public void onMoneyReturnCheckBox() {
		if (order.moneyReturnFlag == 0) {
			onMoneyReturnClick();
		} else {
			onMoneyReturnCancel();
		}
	}
	
	/**
	 * The dialog is built once and refilled with the current amount each time.
	 */
	private void onMoneyReturnClick() {
		if (returnMoneyDlg == null) {
			InputReturnMoneyDialog.Builder builder = new InputReturnMoneyDialog.Builder(this).setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onMoneyReturnConfirm();
					dialog.dismiss();
				}
			});
			returnMoneyDlg = builder.create();
		}
		returnMoneyDlg.setMoney(order.returnMoney);
		returnMoneyDlg.show();
	}
	/**
	 * Sets the flag and takes the amount from the dialog, which must still hold the input at this
	 * point.
	 */
	private void onMoneyReturnConfirm () {
		order.moneyReturnFlag = 1;
		order.returnMoney = returnMoneyDlg.getInputMoney();
		mPopupWindow.moneyReturnView.setText(getString(R.string.some_return_money, order.returnMoney));
		mPopupWindow.moneyReturnCheckBox.setImageResource(R.drawable.radio_yes);
	}
	/**
	 * Clears flag and amount together so the order never carries an amount without the flag.
	 */
	private void onMoneyReturnCancel() {
		order.moneyReturnFlag = 0;
		order.returnMoney = null;
		mPopupWindow.moneyReturnView.setText("");
		mPopupWindow.moneyReturnCheckBox.setImageResource(R.drawable.radio_no);
	}
	

	/**
	 * Called from the popup with the notes layout, so the request code matches the
	 * order_notes_layout branch of onActivityResult.
	 */
	public void goOrderNotes(View v) {
		Intent intent = new Intent(this,OrderNotesUI.class);
		intent.putExtra("orderNotes", order.orderNotes);
		startActivityForResult(intent, v.getId());
	}
	
	/**
	 * Opens the price-standard page from the server's web base in the in-app web screen.
	 */
	public void goPriceDesc(View v) {
        String title = getString(R.string.price_detail);
        String url = ServerConfigs.WEB_URL + "pricestandard.jsp";
        Intent intent = new Intent(context, WebUI.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	/**
	 * This move is not marked with keepPickedStart, so when it ends the centre is reverse-geocoded
	 * and replaces the start.
	 */
	private void resetDefaultLoc(){
		if(defaultLoc!=null){
			setLocation(defaultLoc.lngLat);
		}
	}
	
	
	public void onEventMainThread(LocationEvent event) {
		// Only TYPE_LOCATED is handled. The first such fix stops location updates, becomes the start and
		// the default location, and sets up the map; later fixes are another screen's.
		if (LocationEvent.TYPE_LOCATED == event.type && defaultLoc == null) {
			String city = event.location.city;
			tvHomeCity.setText(city);
			LocationHelper.getInstance().stop();
			OrderCenter.getInstance().setStartLoc(event.location);
			// The fix is stored in LocationHelper and read back as defaultLoc, which initMapView
			// then reads.
			LocationHelper.getInstance().setCurrentLoc(event.location);
			LocationHelper.getInstance().saveLocationInfo(event.location);
			defaultLoc = LocationHelper.getInstance().getCurrentLoc();
			initMapView();
		} 
	}


	/**
	 * All overlays are cleared and one marker is added per vehicle; a failed reply leaves the map
	 * with no markers.
	 */
	public void onEventMainThread(QueryVehicleAroundEvent event) {
		mBaiduMap.clear();
		if(event.status==0){
			for(int i=0;i<event.vehicleList.size();i++){
				//定义Maker坐标点
				LatLng point = new LatLng(event.vehicleList.get(i).lat, event.vehicleList.get(i).lng);
				//构建Marker图标
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_car_around);
				//构建MarkerOption，用于在地图上添加Marker
				MarkerOptions option = new MarkerOptions().icon(bitmap).position(point);
				//在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
			}
		}
	}
	
	/**
	 * The start last built from a reverse-geocode result.
	 */
	private JLocation selectedLoc;
	/**
	 * On success the distance is stored. A price that StringUtils.isNegativeNum calls negative is
	 * kept as it is and shown as the discuss-price text. Otherwise, without a back load the plain
	 * price is shown; with one the stored price is StringUtils.add of price and back price, and
	 * all three are shown.
	 */
	public void onEventMainThread(CalcPriceEvent event) {
		if (event.status == 0) {
			order.distance = event.distance;
			if(order.backFlag==0){
	    		if(StringUtils.isNegativeNum(event.price)){
	    			order.price = event.price;
	    			homePriceDetail.setText(R.string.discuss_price);
	    			mPopupWindow.priceDetail.setText(R.string.discuss_price);
	    		}else{
	    			order.price = event.price;
	    			homePriceDetail.setText(getString(R.string.some_price_no_back, order.price));
	    			mPopupWindow.priceDetail.setText(getString(R.string.some_price_no_back, order.price));
	    		}
	    	}else{
	    		if(StringUtils.isNegativeNum(event.price)){
	    			order.price = event.price;
	    			homePriceDetail.setText(R.string.discuss_price);
	    			mPopupWindow.priceDetail.setText(R.string.discuss_price);
	    		}else{
	    			order.price = StringUtils.add(event.price, event.priceBack);
	    			homePriceDetail.setText(getString(R.string.some_price, event.price, event.priceBack,order.price));
	    			mPopupWindow.priceDetail.setText(getString(R.string.some_price, event.price, event.priceBack,order.price));
	    		}
	    	}
		} else {
			// On failure both price areas are re-enabled so a tap can retry; on success the
			// popup's area stays disabled.
			UiUtils.setEnable(true, mPopupWindow.priceDetailLayout,homePriceDetailLayout);
			homePriceDetail.setText(R.string.calc_price_failed);
			mPopupWindow.priceDetail.setText(R.string.calc_price_failed);
		}
	}
	
	/**
	 * The id of the last created order, read by queryDetail.
	 */
	private String curOrderId;
	
	public void onEventMainThread(CreateOrderEvent event) {
		// Only the screen in front sent the request: a reply to a screen above this one is left to it.
		if (App.getApp().getResumedActivity() != this) {
			return;
		}
		closeNetProgressDlg();
		// The send button disabled before the request is enabled again whatever the reply.
		mPopupWindow.btnSendNow.setEnabled(true);
		
		if(event.status==0){
			curOrderId = event.orderId;
		
			// The created order is a getCopy of the inputting order, stamped with the server's id,
			// code and state before OrderCenter and the address history receive it.
			Order createdOrder = order.getCopy();
			createdOrder.orderId = event.orderId;
			createdOrder.orderCode = event.orderCode;
			createdOrder.orderState=event.orderState;
			OrderCenter.getInstance().onNewOrder(createdOrder);
			
			AddressManager.getInstance().saveAddrHisAsync(createdOrder);
			
			// Both branches query the new order's detail; only the timeliness passed on later
			// differs.
			if(event.now){
				timeliness = USE_CAR_IMMEDIATELY;
				queryDetail();
			}else{
				timeliness = BOOK_CAR;
				queryDetail();
			}
		} else if (CreateOrderEvent.STATUS_MAY_DUPLICATE == event.status) {
			// STATUS_MAY_DUPLICATE asks the user to confirm a duplicate order; confirming comes back through
			// onConfirmDlgOk with this bizCode and resends with force set.
			showConfirmDlg(R.id.btn_send_now, null, getString(R.string.duplicate_order_confirm), getString(R.string.create_same_order_again), true);
		}
	}
	
	/**
	 * Query type 2 marks this request; the QueryOrderEvent handler acts only on replies of that
	 * type.
	 */
	private void queryDetail() {
		if(OrderManager.getInstance().queryOrder(curOrderId, 2)){
			showNetProgressDlg();
		}
	}
	
	/**
	 * A reply with status 0 and an order dismisses the popup and opens the detail screen; any
	 * other reply only closes the progress dialog.
	 */
	public void onEventMainThread(QueryOrderEvent event) {
		// Only the screen in front sent the request: a reply to a screen above this one is left to it.
		if (App.getApp().getResumedActivity() != this) {
			return;
		}
		closeNetProgressDlg();
		if(2 == event.query){
			if (event.status == 0 && event.order != null) {
				mPopupWindow.dismiss();
				goToDetail(event.order);
			}
		}
	}
	/**
	 * 1 马上用车，2 预约用车
	 */
	protected int timeliness;
	
	/**
	 * The order is put into OrderCenter so the detail screen can find it by the orderId it is
	 * given.
	 */
	public void goToDetail(Order order) {
		OrderCenter.getInstance().putOrder(order);
		Intent intent = new Intent();
		intent.putExtra("orderId", order.orderId);
		intent.putExtra("from", OrderDetailUI.FROM_CREATE);
		intent.putExtra("timeliness", timeliness);
		intent.setClass(this, OrderDetailUI.class);
		startActivity(intent);
	}
	
	/**
	 * Both the car type and its load level are needed; either null clears the two labels.
	 */
	public void refreshCarTypeView(CarType carType, LoadLevel goLoad) {
		if (carType != null && goLoad != null) {
			carTypeView.setText(getString(R.string.some_meter, carType.carType));
			carLoadView.setText(getString(R.string.some_ton, goLoad.smallLoad, goLoad.greatLoad));
		} else {
			carTypeView.setText("");
			carLoadView.setText("");
		}
	}

	/**
	 * Name and address fall back on each other, so a start with only one of them shows it in both
	 * views; a null start leaves the views unchanged.
	 */
	private void refreshStartLocationView() {
		JLocation startLoc = OrderCenter.getInstance().getStartLoc();
		if(startLoc!=null){
			UiUtils.visible(startAddrView);
	        if(StringUtils.isEmpty(startLoc.name)) {
	            startNameView.setText(startLoc.addrStr);
	        }
	        else{
	            startNameView.setText(startLoc.name);
	        }
	        
	        if(StringUtils.isEmpty(startLoc.addrStr)){
	        	startAddrView.setText(startLoc.name);
	        }else{
	        	startAddrView.setText(startLoc.addrStr);
	        }
		}
	}
	
	/**
	 * Same fallback as the start view, for the end location.
	 */
	private void refreshReceiverMsgView () {
        JLocation endLoc = OrderCenter.getInstance().getEndLoc();
        if(endLoc!=null){
        	UiUtils.visible(endAddrView);
	        if(StringUtils.isEmpty(endLoc.name)) {
	            endNameView.setText(endLoc.addrStr);
	        }
	        else{
	            endNameView.setText(endLoc.name);
	        }
	        
	        if(StringUtils.isEmpty(endLoc.addrStr)){
	        	endAddrView.setText(endLoc.name);
	        }else{
	        	endAddrView.setText(endLoc.addrStr);
	        }
        }
    }
	
	
	/**
	 * The layout's id is the request code handled by onResultCarType.
	 */
	public void goSelectCarType(View v) {
		Intent intent = new Intent(this, CarTypeSelectUI.class);
        startActivityForResult(intent, v.getId());
    }
	
	/**
	 * Common routes need login and an online name; without a name the name screen opens with force
	 * set instead.
	 */
	public void goSelectCommonRoute(View v) {
		if(!isNeedLogin()){
			if(StringUtils.isEmpty(KpSession.getInstance().getOnlineName())){
				Intent intent = new Intent(this, NameSettingUI.class);
				intent.putExtra("force", true);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, MyCommonRouteUI.class);
				intent.putExtra("from", MyCommonRouteEntry.FROM_ORDER_MAIN);
				startActivityForResult(intent, v.getId());
			}
		}
	}
	
	/**
	 * The search starts from the start's name, or its address when the name is empty. The current
	 * start is handed over through IntentEx under its hashCode, and addrType 0 marks a start
	 * search.
	 */
	public void goInputStartAddress(View v) {
		String keyword;
		if(StringUtils.isEmpty(order.startAddrName)){
			keyword = order.startAddr;
		}else{
			keyword = order.startAddrName;
		}
		Intent intent = new Intent(this, SearchAddressUI.class);
		intent.putExtra("keyword", keyword);
		JLocation loc = OrderCenter.getInstance().getStartLoc();
		if (loc != null) {
			IntentEx.put(loc.hashCode(), loc);
			intent.putExtra("startLoc", loc.hashCode());
		}
		intent.putExtra("addrType", 0);
		startActivityForResult(intent, v.getId());
	}
	
	/**
	 * As for the start, with the end location and addrType 1.
	 */
	public void goInputEndAddress(View v) {
		String keyword ;
		if(StringUtils.isEmpty(order.endAddrName)){
			keyword = order.endAddr;
		}else{
			keyword = order.endAddrName;
		}
		Intent intent = new Intent(this, SearchAddressUI.class);
		intent.putExtra("keyword", keyword);
		JLocation loc = OrderCenter.getInstance().getEndLoc();
		if (loc != null) {
			IntentEx.put(loc.hashCode(), loc);
			intent.putExtra("endLoc", loc.hashCode());
		}
		intent.putExtra("addrType", 1);
		startActivityForResult(intent, v.getId());
	}

	/**
	 * Request codes are the ids of the views that started each screen, so each branch pairs with
	 * the go method that used that id.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (R.id.car_type_layout == requestCode) {
			onResultCarType(resultCode,data);
		} else if (R.id.iv_select_common_route == requestCode) {
			onResultSelectCommonRoute(resultCode, data);
		} else if (R.id.start_addr_layout == requestCode) {
			onResultStartAddr(resultCode, data);
		}else if(requestCode == R.id.end_addr_layout){
			onResultEndAddr(resultCode,data);
		} else if (R.id.order_notes_layout == requestCode) {
			onResultOrderNotes(resultCode, data);
		} else if (R.id.btn_send_now == requestCode) {
			onResultFamiliarDriver(resultCode, data);
		} else if (R.id.input_from_contact_layout == requestCode) {
			ContentResolver contentResolver = getContentResolver();
			if (data != null) {
				Uri uri = data.getData();
				// The picked contact's name and id are read, then its phone rows are queried by
				// contact id.
				Cursor cursor = managedQuery(uri, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String username = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
					String contactId = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
					Cursor phone = contentResolver.query( Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);
					// Each phone row overwrites the receiver, so the last number wins: a contact
					// with two numbers ends with the second. With no rows the receiver is
					// unchanged.
					while (phone.moveToNext()) {
						String usernumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
						order.receiverName = username;
						order.receiverPhone = usernumber;
						mPopupWindow.receiverNameView.setText(username);
						mPopupWindow.receiverPhonenumView.setText(usernumber);
						UiUtils.visible(mPopupWindow.receiverPhonenumView);
					}
					phone.close();
				}
			}
		} 
		
	}
	
	private void onResultCarType(int resultCode,Intent data) {
		// Acts only on result code 0 with data; the car type and load level come back through
		// IntentEx keys.
		if (resultCode == 0 && data!=null) {
			CarType carType = (CarType)IntentEx.get(data.getIntExtra("carType", 0));
			LoadLevel loadLevel = (LoadLevel)IntentEx.get(data.getIntExtra("loadLevel", 0));
			CarType orginalCarType = OrderCenter.getInstance().getCarType();
			LoadLevel orginalLoadLevel = OrderCenter.getInstance().getLoadLevel();
			
			// A new car type drops the back load, whose levels belong to the old type; the same
			// type with another load level only flags the price.
			if (orginalCarType==null
				|| orginalCarType.typeId != carType.typeId){
				priceFactorChange = true;
				clearBackLoad();
			} else {
				if (orginalLoadLevel == null
					|| orginalLoadLevel.levelId != loadLevel.levelId) {
					priceFactorChange = true;
				}
			}
			
			// The order and OrderCenter are updated only after the comparison, which reads the
			// previous values from OrderCenter.
			order.carTypeId = carType.typeId;
			order.goLoad = loadLevel.levelId;
			OrderCenter.getInstance().setCarType(carType);
			OrderCenter.getInstance().setLoadLevel(loadLevel);
			
			refreshCarTypeView(carType, loadLevel);
			onPriceFactorReset();
		}
	}
	
	private void onResultSelectCommonRoute(int resultCode, Intent data) {
		if (resultCode == 0 && data != null) {
			// A route with a different routeId, or the first route, flags the price and clears the
			// distance.
			CommonRoute selectedRoute = (CommonRoute)IntentEx.get(data.getIntExtra("selectCommonRoute", 0));
			if (commonRoute==null ||
					!StringUtils.isEqual(commonRoute.routeId, selectedRoute.routeId)) {
				priceFactorChange = true;
				order.distance = null;
			}
			commonRoute = selectedRoute;
			copyRouteToOrder(commonRoute);
			
			JLngLat ll = new JLngLat(commonRoute.startLng, commonRoute.startLat);
			// The flag is set only when the map exists, because setLocation does nothing without
			// it and no finished move would clear the flag.
			keepPickedStart = mBaiduMap != null;
			setLocation(ll);
			refreshStartLocationView();
			refreshReceiverMsgView();
			onPriceFactorReset();
		}
	}

	/**
	 * Copies both ends into the order, falling back to the address when a name is empty, and sets
	 * OrderCenter's start and end from the route.
	 */
	private void copyRouteToOrder(CommonRoute commonRoute) {
		order.routeId = commonRoute.routeId;
		if (StringUtils.isEmpty(commonRoute.startAddrName)) {
			order.startAddrName = commonRoute.startAddr;
		} else {
			order.startAddrName = commonRoute.startAddrName;
		}
		order.startAddr = commonRoute.startAddr;
		order.startLng = commonRoute.startLng;
		order.startLat = commonRoute.startLat;
		order.startCity = commonRoute.startCity;
		if (StringUtils.isEmpty(commonRoute.endAddrName)) {
			order.endAddrName = commonRoute.endAddr;
		} else {
			order.endAddrName = commonRoute.endAddrName;
		}
		order.endAddr = commonRoute.endAddr;
		order.endLng = commonRoute.endLng;
		order.endLat = commonRoute.endLat;
		order.endCity = commonRoute.endCity;
		
		OrderCenter.getInstance().setStartLoc(commonRoute.getStartLoc());
		OrderCenter.getInstance().setEndLoc(commonRoute.getEndLoc());
	}
	
	private void onResultStartAddr(int resultCode, Intent data) {
		if (resultCode == 0 && data!=null) {
			JLocation loc = (JLocation)IntentEx.get(data.getIntExtra("location", 0));
			JLocation originalStart = OrderCenter.getInstance().getStartLoc();
			// A change is detected by exact latitude and longitude equality with the previous
			// start.
			if (originalStart == null || originalStart.lngLat.latitude != loc.lngLat.latitude ||originalStart.lngLat.longitude != loc.lngLat.longitude) {
				priceFactorChange = true;
				order.distance = null;
			}
			if (loc!=null){
				OrderCenter.getInstance().setStartLoc(loc);
			}
			// The map moves to the picked start without letting the move's end reverse-geocode
			// over it.
			keepPickedStart = mBaiduMap != null;
			setLocation(loc.lngLat);
			
			refreshStartLocationView();
			onPriceFactorReset();
		}
	}
	
	/**
	 * The end does not move the map; only the end labels and the price react.
	 */
	private void onResultEndAddr(int resultCode, Intent data) {
		if (resultCode == 0 && data!=null) {
			JLocation loc = (JLocation)IntentEx.get(data.getIntExtra("location", 0));
			JLocation originalEnd = OrderCenter.getInstance().getEndLoc();
			if (originalEnd == null
					|| originalEnd.lngLat.latitude != loc.lngLat.latitude||originalEnd.lngLat.longitude != loc.lngLat.longitude) {
				priceFactorChange = true;
				order.distance = null;
			}
			if(loc!=null){
				OrderCenter.getInstance().setEndLoc(loc);
			}
			refreshReceiverMsgView();
			
			onPriceFactorReset();
		}
	}
	
	/**
	 * An empty note clears the popup's label; otherwise the note is shown.
	 */
	private void onResultOrderNotes(int resultCode, Intent data) {
		if (resultCode == 0 && data != null) {
			order.orderNotes = data.getStringExtra("orderNotes");
			if(StringUtils.isEmpty(order.orderNotes)){
				mPopupWindow.tvOrderNotes.setText("");
			}else{
				mPopupWindow.tvOrderNotes.setText(order.orderNotes);
			}
		}
	}
	
	private void onResultFamiliarDriver(int resultCode, Intent data) {
		// Only RESULT_OK continues; the chosen drivers in "vids" are sent with force set to
		// true.
		if (RESULT_OK == resultCode) {
			String vids = data.getStringExtra("vids");
			boolean syncResult = OrderManager.getInstance().createOrder(order, true,vids);
			if(syncResult){
				showNetProgressDlg();
				mPopupWindow.btnSendNow.setEnabled(false);
			}
		}
	}

	/**
	 * Routes confirm-dialog presses by the bizCode given to showConfirmDlg; only the
	 * duplicate-order prompt is handled here.
	 */
	@Override
	protected void onConfirmDlgOk(DialogInterface dialog, int which, int bizCode) {
		super.onConfirmDlgOk(dialog, which, bizCode);
		switch (bizCode) {
		case R.id.btn_send_now:
			// Resending with force runs every check in onSendBtn again, then sends without asking
			// about familiar drivers.
			onSendBtn(true);
			break;
		}
	}

	/**
	 * Back closes the side menu first, then an open time picker, and otherwise sends the task to
	 * the background instead of finishing the screen; other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (menu.isMenuShowing ()) {
				menu.toggle();
			} else if (mPopupWindow.timePicker!=null && mPopupWindow.timePicker.isShown()) {
				   mPopupWindow.timePicker.close();
			} else {
				moveTaskToBack(true);
			}
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
    /**
     * Handles clicks inside the order popup, which receives this listener in onCreate; ids not
     * listed do nothing.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
        	int id = v.getId();
        	switch (id) {
        	case R.id.order_notes_layout:
        		goOrderNotes(v);
        		break;
        	case R.id.price_detail_layout:
        		if(order.haveEndAddr()){
					calcPrice();
				}
        		break;
        	case R.id.check_standard_price_detail:
        		goPriceDesc(v);
        		break;
        	case R.id.time_picker_layout:
        		// The popup opens its own time picker, and the chosen time is kept in its
        		// sendTime.
        		mPopupWindow.openTimePicker(v);
        		break;
        	case R.id.pay_mode_layout:
        		onClickPayer();
        		break;
        	case R.id.receiver_layout:
        		goInputReceiver(v);
        		break;
        	case R.id.input_from_contact_layout:
        		goContact();
        		break;
        	case R.id.back_title_layout:
        		onBackLoadClick();
        		break;
        	case R.id.is_need_back_check:
        		onBackCheckBox();
        		break;
        	case R.id.money_return_title_layout:
        		onMoneyReturnClick();
        		break;
        	case R.id.is_money_return_check:
        		onMoneyReturnCheckBox();
        		break;
        	case R.id.btn_send_now:
        		onSendBtn(false);
        		break;
        	}
        }
    };
}
