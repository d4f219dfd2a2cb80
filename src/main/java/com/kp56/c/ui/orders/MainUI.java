/*
 * Runs the order-entry screen. It collects the car type, start and end points, receiver, return
 * trip, money return, payer, send time and notes, asks for a price when a fare factor changes, and
 * submits the order. Inputs mostly come from other screens started for a result, with the clicked
 * view's id as the request code. onActivityResult routes each reply to an onResult method, which
 * updates the inputting order and the OrderCenter singleton. Server replies arrive as EventBus
 * events handled on the main thread. While a customization is shown, most inputs are disabled and
 * the Customization object is edited and sent instead of the normal order.
 */
package com.kp56.c.ui.orders;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.lifecycle.IntentEx;
import com.jframe.location.JLocation;
import com.jframe.location.LocationHelper;
import com.jframe.ui.WebUI;
import com.jframe.ui.widget.MyTimePicker;
import com.jframe.utils.common.DateTimeUtils;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.biz.update.AppUpdManager;
import com.kp56.biz.usage.UsageHelper;
import com.kp56.c.App;
import com.kp56.c.R;
import com.kp56.c.biz.address.AddressManager;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.c.biz.noti.NotificationCenter;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.events.order.CalcPriceEvent;
import com.kp56.c.events.order.CloseGrabProgressDlgEvent;
import com.kp56.c.events.order.CreateOrderEvent;
import com.kp56.c.events.order.QueryGrabDriverEvent;
import com.kp56.c.model.account.Customization;
import com.kp56.c.model.account.InputReceiverEntry;
import com.kp56.c.model.account.MyCommonRouteEntry;
import com.kp56.c.model.account.MyFamiliarDriverEntry;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.c.model.car.CarType;
import com.kp56.c.model.car.LoadLevel;
import com.kp56.c.ui.account.MyCommonRouteUI;
import com.kp56.c.ui.account.NameSettingUI;
import com.kp56.c.ui.activity.FavorableActivityUI;
import com.kp56.c.ui.location.SearchAddressUI;
import com.kp56.c.ui.settings.HomeMenu;
import com.kp56.c.ui.widget.InputReceiverDialog;
import com.kp56.c.ui.widget.InputReturnMoneyDialog;
import com.kp56.c.ui.widget.LoadLevelDialog;
import com.kp56.c.ui.widget.PayerDialog;
import com.kp56.c.ui.widget.PushProgressDialog;
import com.kp56.c.ui.widget.SendFamiliarDriverDialog;
import com.kp56.cfg.ServerConfigs;
import com.kp56.events.LocationEvent;
import com.kp56.events.activity.NewActivityEvent;
import com.kp56.events.order.QueryOrderEvent;
import com.kp56.model.order.Order;
import com.kp56.net.KpSession;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

/**
 * Serves as the click listener for the views wired in initViews and initSlideMenu, and as the
 * receiver of times picked in MyTimePicker.
 */
public class MainUI extends BaseUI implements View.OnClickListener,MyTimePicker.OnTimePickListener{
	private static final String TAG = MainUI.class.getSimpleName();
	/**
	 * Values of the online account's familiar field that onSendBtn compares against: 1 sends
	 * through the familiar-driver prompt, 0 creates the order directly.
	 */
	public static final int HAVE_FAMILIAR_DRIVER=1;
	public static final int NOT_HAVE_FAMILIAR_DRIVER=0;
	
	private ImageView ivActivity;
	private View carTypeLayout;
	private View startAddrLayout;
	private View endAddrLayout;
	private View receiverLayout;
	private View orderNotesLayout;
	private View priceDetailLayout;
	private View goLoadLayout;
	private View returnLayout;
	private View backTitleLayout;
	private View moneyReturnTitleLayout;
	private Button btnSendNow;
	private Button btnCustomize;
	private Button btnResetOrder;
	private View priceStandardView;
	private TextView carTypeView;
	private TextView carLoadView;
	private TextView carLwhView;
	private TextView startNameView;
	private TextView startAddrView;
	private TextView endNameView;
	private TextView endAddrView;
	private TextView sendTimeView;
	private TextView shortestDistance;
	private TextView receiverNameView;
	private TextView receiverPhonenumView;
	private TextView backTitleView;
	private TextView tvOrderNotes;
	private ImageView backCheckBox;
	private TextView moneyReturnView;
	private ImageView moneyReturnCheckBox;
	
	private View btnSelectCommonRoute;
	private View selectCommonRouteLayout;
	
	private View btnOpenOrderOtherMsg;
	private View openOrderOtherMsgLayout;
	private ImageView ivOpenOrderOtherMsg;
	private View orderOtherMsgLayout;
	
	private TextView priceDetail;
	private TextView selectedPayer;
	/**
	 * The return-trip load level picked in the back-load dialog, or null when no return trip is
	 * set. onPriceFactorReset will not price a return trip until this is set.
	 */
	private LoadLevel selectBackLoadLevel;
	
	/**
	 * The inputting order kept by OrderCenter, read once when the activity is built. Handlers
	 * write fields straight into it, and calcPrice always sends this object, even in customize
	 * mode.
	 */
	private Order order=OrderCenter.getInstance().getInputtingOrder();
	/**
	 * While true, the customization object takes receiver, notes, payer and money-return edits and
	 * is the order submitted.
	 */
	private boolean isCustomizeMode=false;
	/**
	 * When true, start and end come from commonRoute. Picking a start or end whose coordinates
	 * differ from the route's turns this off.
	 */
	private boolean isCommonRoute=false;
	private CommonRoute commonRoute;
	private boolean isOrderOtherMsgOpen=false;
	/**
	 * Set by any change that can alter the fare and cleared only after onPriceFactorReset has
	 * called calcPrice. A change made before every input exists is therefore priced once the last
	 * input arrives.
	 */
	private boolean priceFactorChange;
	
	
	private HomeMenu menu;   
	private ImageView menuBtn;
	
	private  MyTimePicker timePicker;
	private  int minDelay;	//allow order send minDelay minutes later
	/**
	 * Zero means no time was picked, and onSendBtn then uses now plus minDelay minutes. Any
	 * nonzero value came from onTimePicked.
	 */
	private  long sendTime=0; 
	
	/**
	 * Id from the last successful CreateOrderEvent. The cancel and detail buttons of the grab
	 * status dialog act on it.
	 */
	private String curOrderId;
	
	private PushProgressDialog orderGrabStatusDlg;
	private LoadLevelDialog backLoadDlg;
	private InputReturnMoneyDialog returnMoneyDlg;
	private PayerDialog payerDlg;
	private InputReceiverDialog inputReceiverDlg;
	private Customization customization;
	private SendFamiliarDriverDialog sendFamiliarDriverDlg;
	/**
	 * Copied from the online account on each send attempt, before it is compared with the two
	 * constants above.
	 */
	private int familiar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_main);
		
		// The soft keyboard stays hidden on entry, since this screen takes no direct text input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
		
		
		//events handle of this activity
		EventBus.getDefault().register(this);
		
		// Location updates start only after the EventBus registration above, so a TYPE_LOCATED
		// event can reach onEventMainThread(LocationEvent), which stops the updates after the
		// first fix.
		LocationHelper.getInstance().start();
		
		// A default common route, if one exists, fills the order's start and end at startup.
		// isCommonRoute then stops the first located position from replacing the start.
		commonRoute=BizInfoManager.getInstance().getDefaultCommonRoute();
		if(commonRoute!=null){
			isCommonRoute=true;
			copyRouteToOrder(commonRoute);
		}
		
		AppUpdManager.checkAppVersion(false);
		NotificationCenter.getInstance().notifyWelcome();
	}


	/**
	 * Binds the layout views and makes this activity their click listener, so onClick dispatches
	 * by view id. The price row starts disabled. Only a failed price reply enables it, so that a
	 * tap retries the request.
	 */
	public void initViews(){
		ivActivity=(ImageView)findViewById(R.id.right_menu);
		UiUtils.visible(ivActivity);
		ivActivity.setOnClickListener(this);
		
		btnSendNow=(Button)findViewById(R.id.btn_send_now);
		btnCustomize=(Button)findViewById(R.id.btn_cutomize);
		btnResetOrder=(Button)findViewById(R.id.btn_reset_order);
		btnSendNow.setOnClickListener(this);
		btnCustomize.setOnClickListener(this);
		btnResetOrder.setOnClickListener(this);
		
		carTypeLayout=findViewById(R.id.car_type_layout);
		carTypeLayout.setOnClickListener(this);
		carTypeView=(TextView)findViewById(R.id.car_type_detail);
		goLoadLayout=findViewById(R.id.go_load_layout);
		carLwhView=(TextView)findViewById(R.id.car_lwh);
		carLoadView=(TextView)findViewById(R.id.car_load);
		
		btnSelectCommonRoute=findViewById(R.id.btn_select_common_route);
		btnSelectCommonRoute.setOnClickListener(this);
		selectCommonRouteLayout=findViewById(R.id.select_common_route_layout);
		
		startAddrLayout=findViewById(R.id.start_addr_layout);
		startAddrLayout.setOnClickListener(this);
		startNameView=(TextView)findViewById(R.id.start_addr_name);
		startAddrView=(TextView)findViewById(R.id.start_addr_detail);
		
		endAddrLayout=findViewById(R.id.end_addr_layout);
		endAddrLayout.setOnClickListener(this);
		endNameView=(TextView)findViewById(R.id.end_addr_name);
		endAddrView=(TextView)findViewById(R.id.end_addr_detail);
		
		receiverLayout=findViewById(R.id.receiver_layout);
		receiverLayout.setOnClickListener(this);
		receiverNameView=(TextView)findViewById(R.id.receiver_name);
		receiverPhonenumView=(TextView)findViewById(R.id.receiver_phonenum);
		
		btnOpenOrderOtherMsg=findViewById(R.id.open_order_other_msg_layout);
		btnOpenOrderOtherMsg.setOnClickListener(this);
		openOrderOtherMsgLayout=findViewById(R.id.open_order_other_msg_text_layout);
		ivOpenOrderOtherMsg=(ImageView)findViewById(R.id.iv_open_order_other_msg);
		orderOtherMsgLayout=findViewById(R.id.order_other_msg_layout);
		orderNotesLayout=findViewById(R.id.order_notes_layout);
		orderNotesLayout.setOnClickListener(this);
		tvOrderNotes=(TextView)findViewById(R.id.order_notes);
		
		returnLayout=findViewById(R.id.return_layout);
		backTitleLayout=findViewById(R.id.back_title_layout);
		backTitleView=(TextView)findViewById(R.id.back_title_view);
		backCheckBox=(ImageView)findViewById(R.id.is_need_back_check);
		backTitleLayout.setOnClickListener(this);
		backCheckBox.setOnClickListener(this);
		
		moneyReturnTitleLayout=findViewById(R.id.money_return_title_layout);
		moneyReturnView=(TextView)findViewById(R.id.money_return_view);
		moneyReturnCheckBox=(ImageView)findViewById(R.id.is_money_return_check);
		moneyReturnTitleLayout.setOnClickListener(this);
		moneyReturnCheckBox.setOnClickListener(this);
		
		findViewById(R.id.time_picker_layout).setOnClickListener(this);
		sendTimeView=(TextView)findViewById(R.id.input_send_time);
		// Until a time is picked, the send-time row shows the minimum delay, and onSendBtn applies
		// the same minDelay while sendTime is still 0.
		minDelay=getResources().getInteger(R.integer.min_delay);
		sendTimeView.setText(getString(R.string.send_time_now, minDelay));
		
		priceDetailLayout=findViewById(R.id.price_detail_layout);
		priceDetailLayout.setOnClickListener(this);
		UiUtils.setEnable(false, priceDetailLayout);
		priceDetail=(TextView)findViewById(R.id.price_detail);				
		shortestDistance=(TextView)findViewById(R.id.shortest_distance);
		
		findViewById(R.id.pay_mode_layout).setOnClickListener(this);
		selectedPayer=(TextView)findViewById(R.id.selected_payer);
		priceStandardView=findViewById(R.id.check_standard_price_detail);
		priceStandardView.setOnClickListener(this);
		initSlideMenu();
	}
	
	/**
	 * The left title-bar button toggles the slide menu. onKeyDown also closes this menu on back.
	 */
	private void initSlideMenu(){
		menuBtn = (ImageView) findViewById(R.id.titlebarButtonL);
		menuBtn.setOnClickListener(this);
		menuBtn.setImageResource(R.drawable.menu_btn);  
		menu = new HomeMenu(this);  
	}
	
	@Override
	protected void onResume() {
		if(UsageHelper.isActivityRead()){
			ivActivity.setImageResource(R.drawable.ic_have_read_activity);
		}else{
			ivActivity.setImageResource(R.drawable.ic_have_not_read_activity);
		}
		showCutomizeBtn();
		super.onResume();
	}

	/**
	 * The customize button shows only for customize users who are not already in customize mode.
	 * showCustominzeView and quitCustomizeView hide and show it directly too.
	 */
	private void showCutomizeBtn() {
		if(KpSession.getInstance().isCutomizeUser()&& !isCustomizeMode){
			UiUtils.visible(btnCustomize);
		}else{
			UiUtils.gone(btnCustomize);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UiUtils.close(orderGrabStatusDlg,backLoadDlg,returnMoneyDlg,payerDlg,inputReceiverDlg,sendFamiliarDriverDlg);
		EventBus.getDefault().unregister(this);
	}
	
	/** Marks the activity entry as unread. */
	public void onEventMainThread(NewActivityEvent event){
		ivActivity.setImageResource(R.drawable.ic_have_not_read_activity);
	}
	
	public void onEventMainThread(LocationEvent event){
		// Only TYPE_LOCATED events are handled. Location updates are stopped on the first one, and
		// that location becomes the start point unless a common route gives the start.
		if(LocationEvent.TYPE_LOCATED==event.type){
			LocationHelper.getInstance().stop();
			if(!isCommonRoute){
				OrderCenter.getInstance().setStartLoc(event.location);
			}
			// The fix is saved as the current location even when a common route supplies the
			// start, and the start row is redrawn either way.
			LocationHelper.getInstance().setCurrentLoc(event.location);
			LocationHelper.getInstance().saveLocationInfo(event.location);
			refreshStartLocationView();
		}
	}
	
	/**
	 * A status of 0 means success. A negative price is stored unchanged and shows the
	 * discuss_price text instead of an amount. With a return trip, a positive price is combined
	 * with priceBack through StringUtils.add, and the text shows the outbound part, the return
	 * part and the total.
	 */
	public void onEventMainThread(CalcPriceEvent event){
		if(event.status==0){
			order.distance=event.distance;
		
			if(order.backFlag==0){// no return trip
				if(StringUtils.isNegativeNum(event.price)){
					order.price=event.price;
					priceDetail.setText(R.string.discuss_price);
				}else{
					order.price=event.price;
					priceDetail.setText(getString(R.string.some_price_no_back,order.price));
				}							
			}else{
				if(StringUtils.isNegativeNum(event.price)){
					order.price=event.price;
					priceDetail.setText(R.string.discuss_price);
				}else{
					order.price=StringUtils.add(event.price, event.priceBack);
					priceDetail.setText(getString(R.string.some_price,event.price,event.priceBack,order.price));
				}				
			}			
			shortestDistance.setText(getString(R.string.some_distance,order.distance));
		}else{
			UiUtils.setEnable(true, priceDetailLayout);
			priceDetail.setText(R.string.calc_price_failed);
			shortestDistance.setText(R.string.click_to_re_calc);
		}
	}
	
	public void onEventMainThread(CreateOrderEvent event){
		// Only the screen in front sent the request: a reply to a screen above this one is left to it.
		if (App.getApp().getResumedActivity() != this) {
			return;
		}
		// The progress dialog and send button are restored before the status is checked, so they
		// recover on failure as well as on success.
		closeNetProgressDlg();
		btnSendNow.setEnabled(true);
		if(event.status==0){
			curOrderId=event.orderId;
			// The server's id, code and state are set on the object returned by getCopy of
			// whichever order was sent, not on the inputting order, and that object goes to
			// OrderCenter and the address history.
			Order createdOrder;			
			if(isCustomizeMode){
				createdOrder=customization.getCopy();
			}else{
				createdOrder=order.getCopy();
			}
			createdOrder.orderId=event.orderId;
			createdOrder.orderCode=event.orderCode;
			createdOrder.orderState=event.orderState;
			OrderCenter.getInstance().onNewOrder(createdOrder);
			AddressManager.getInstance().saveAddrHisAsync(createdOrder);
			// An immediate order opens the grab progress dialog for the new id. A booked one only
			// shows a confirmation.
			if(event.now){//now
				showPushProgressDialog(event.orderId);
			}else{//later
	        	showConfirmDlg(1, R.string.booking_orders_success,false);
			}
		}else if(CreateOrderEvent.STATUS_MAY_DUPLICATE==event.status){// duplicate order
			showConfirmDlg(R.id.btn_send_now, null, getString(R.string.duplicate_order_confirm), getString(R.string.create_same_order_again),true);
		}
	}
	
	/**
	 * The grab is always offered to OrderCenter first. The dialog switches to the driver view only
	 * when OrderCenter reports an update and the event's order id matches the one the dialog was
	 * opened for.
	 */
	public void onEventMainThread(QueryGrabDriverEvent event){
		if(event.status==0){			
			boolean upd=OrderCenter.getInstance().onGrab(event.orderId,event.vehicle);
			if(upd&&orderGrabStatusDlg!=null&&StringUtils.isEqual(event.orderId, orderGrabStatusDlg.getOrderId())){
				showGrabedDialog();
				orderGrabStatusDlg.setGrabed(event.vehicle.driverName, event.vehicle.plateNum, event.vehicle.driverTel);
			}
		}
	}
	
	public void onEventMainThread(QueryOrderEvent event){
		// Only the screen in front sent the request: a reply to a screen above this one is left to it.
		if (App.getApp().getResumedActivity() != this) {
			return;
		}
		closeNetProgressDlg();
		// Query type 2 is the one queryDetail issues. Only a successful reply of that type that
		// carries an order opens the detail screen.
		if(2==event.query&&event.status==0&&event.order!=null){
			goToDetail(event.order);
		}
	}
	
	@Override
	public void onClick(View v) {	
		int id = v.getId();
		switch (id) {
		case R.id.car_type_layout:
			goSelectCarType(v);
			break;
		case R.id.start_addr_layout:
			goInputStartAddress(v);
			break;
		case R.id.end_addr_layout:
			goInputEndAddr(v);
			break;	
		case R.id.order_notes_layout:
			goOrderNotes(v);
			break;
		case R.id.price_detail_layout:
			calcPrice();
			break;
		case R.id.check_standard_price_detail:
			goPriceDesc(v);
			break;
		case R.id.time_picker_layout:
			openTimePicker(v);
			break;
		case R.id.pay_mode_layout:
			onClickPayer();
			break;		
		case R.id.receiver_layout:
			goInputReceiver(v);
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
		case R.id.btn_select_common_route:
			goSelectCommonRoute(v);
			break;
		case R.id.open_order_other_msg_layout:
			openOrderOtherMsg();
			break;
		case R.id.btn_cutomize:
			goCustomizeUI(v);
			break;
		case R.id.btn_reset_order:
			quitCustomizeView();
			break;
		case R.id.titlebarButtonL: //menu
			menu.toggle();
			break;
		case R.id.right_menu:
			goActivity();
			break;
		default:
			break;
		} 
		
	}

	/**
	 * Toggles the extra-options section and its arrow icon. quitCustomizeView reads
	 * isOrderOtherMsgOpen to restore the same state.
	 */
	private void openOrderOtherMsg() {
		if(isOrderOtherMsgOpen){			
			ivOpenOrderOtherMsg.setImageResource(R.drawable.btn_open);
			UiUtils.gone(orderOtherMsgLayout);
			isOrderOtherMsgOpen=false;
		}else{
			ivOpenOrderOtherMsg.setImageResource(R.drawable.btn_close);
			UiUtils.visible(orderOtherMsgLayout);
			isOrderOtherMsgOpen=true;
		}
	}
	
	/**
	 * Works as a toggle on backFlag. With no return trip it opens the load-level dialog; otherwise
	 * it clears the return trip and checks the price.
	 */
	public void onBackCheckBox(){
		if(order.backFlag==0){
			onBackLoadClick();
		}else{
			onBackLoadCancel();
		}
	}
	
	/**
	 * Return loads belong to a car type, so one must be picked first. The dialog is built once,
	 * but its levels are reset on every open because the car type may have changed since. The
	 * click listener reads backLoad at click time for the same reason.
	 */
	private void onBackLoadClick(){
		if(null==OrderCenter.getInstance().getCarType()){
			toast(R.string.select_cartype_first);
		}else{
			if(backLoadDlg==null){
				LoadLevelDialog.Builder builder=new LoadLevelDialog.Builder(this);
				backLoadDlg=builder.create();
				backLoadDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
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
	 * Picking the same level id again leaves priceFactorChange as it was. onPriceFactorReset then
	 * requests a price only if some other change is still pending.
	 */
	private void onBackLoadSelect(LoadLevel loadLevel){
		order.backFlag=1;
		if(selectBackLoadLevel==null||selectBackLoadLevel.levelId!=loadLevel.levelId){//different
			priceFactorChange=true;
		}
		selectBackLoadLevel=loadLevel;	
		order.backLoad=selectBackLoadLevel.levelId;
		backTitleView.setText(getString(R.string.back_some_ton,selectBackLoadLevel.smallLoad,selectBackLoadLevel.greatLoad));
		backCheckBox.setImageResource(R.drawable.radio_yes);
		onPriceFactorReset();
	}
	
	private void onBackLoadCancel(){
		clearBackLoad();				
		onPriceFactorReset();
	}
	
	/**
	 * Clearing an existing return level counts as a fare change; clearing when none was set does
	 * not. onResultCarType also calls this when the car type changes, because the old level
	 * belongs to the old type.
	 */
	private void clearBackLoad() {
		order.backFlag=0;
		if(selectBackLoadLevel!=null){//clear
			priceFactorChange=true;
		}
		selectBackLoadLevel=null;
		backCheckBox.setImageResource(R.drawable.radio_no);
		backTitleView.setText("");
	}
	
	/**
	 * Toggles the money return on whichever order is being edited: the customization in customize
	 * mode, otherwise the normal order.
	 */
	public void onMoneyReturnCheckBox(){
		if(isCustomizeMode){
			if(customization.moneyReturnFlag==0){
				onMoneyReturnClick();
			}else{
				onMoneyReturnCancel();
			}
		}else{
			if(order.moneyReturnFlag==0){
				onMoneyReturnClick();
			}else{
				onMoneyReturnCancel();
			}
		}
	}
	
	/**
	 * The dialog is built once and pre-filled on each open with the current amount. The title row
	 * calls this directly, so it can edit an amount that is already set.
	 */
	private void onMoneyReturnClick(){
		if(returnMoneyDlg==null){
			InputReturnMoneyDialog.Builder builder=new InputReturnMoneyDialog.Builder(this).setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onMoneyReturnConfirm();
					dialog.dismiss();
				}
			});
			returnMoneyDlg=builder.create();
		}
		if(isCustomizeMode){
			returnMoneyDlg.setMoney(customization.returnMoney);
		}else{
			returnMoneyDlg.setMoney(order.returnMoney);
		}		
		returnMoneyDlg.show();
	}
	
	/**
	 * Only the positive button reaches this method. It sets the flag to 1 and stores the typed
	 * amount on the order being edited.
	 */
	private void onMoneyReturnConfirm(){
		if(isCustomizeMode){
			customization.moneyReturnFlag=1;
			customization.returnMoney=returnMoneyDlg.getInputMoney();
			moneyReturnView.setText(getString(R.string.some_return_money,customization.returnMoney));
		}else{
			order.moneyReturnFlag=1;
			order.returnMoney=returnMoneyDlg.getInputMoney();
			moneyReturnView.setText(getString(R.string.some_return_money,order.returnMoney));
		}
		moneyReturnCheckBox.setImageResource(R.drawable.radio_yes);
	}
	
	/**
	 * The flag goes back to 0 and the amount to null, which quitCustomizeView reads to draw the
	 * row unchecked.
	 */
	private void onMoneyReturnCancel(){
		if(isCustomizeMode){
			customization.moneyReturnFlag=0;
			customization.returnMoney=null;
		}else{
			order.moneyReturnFlag=0;
			order.returnMoney=null;
		}
		moneyReturnView.setText("");
		moneyReturnCheckBox.setImageResource(R.drawable.radio_no);
	}
	
	/**
	 * Built once. The clicked list position is passed straight to selectPayer as the payer value.
	 */
	public void onClickPayer() {
		if(payerDlg==null){
			PayerDialog.Builder builder=new PayerDialog.Builder(this);
			payerDlg=builder.create();
			payerDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					selectPayer(position);
					payerDlg.dismiss();
				}
			});
		}
		payerDlg.show();
	}
	
	/**
	 * Position 0 is shown as the sender paying and 1 as the receiver paying. A payer of -1 on the
	 * order means none was chosen, and onSendBtn rejects that.
	 */
	private void selectPayer(int payer) {
		Order newOrder=getInputtingOrder();
		newOrder.payer=payer;
		if(1==payer){
			selectedPayer.setText(R.string.receiver_pay_fee);
		}else if(payer==0){
			selectedPayer.setText(R.string.sender_pay_fee);
		}
	}
	
	/**
	 * Runs its checks in order and stops at the first failure with a toast. It checks login, then
	 * the online name (the name screen opens with force if it is empty), then the car type and
	 * either the route id or both start and end, then the receiver name and phone, the payer and
	 * the price. Customize mode skips the car and address checks because the customization already
	 * carries them.
	 */
	public void onSendBtn(boolean force) {	
		
		if(!isNeedLogin()){
			if(StringUtils.isEmpty(KpSession.getInstance().getOnlineName())){
				Intent intent=new Intent(this,NameSettingUI.class);
				intent.putExtra("force", true);
				startActivity(intent);
			}else{				
				if(!isCustomizeMode){
					if(null==OrderCenter.getInstance().getCarType()){
						toast(R.string.select_cartype);
						return;
					}
					if(isCommonRoute){
						if(StringUtils.isEmpty(commonRoute.routeId)){
							toast(R.string.noti_no_common_route);
							return;
						}					
					}else{
						if(OrderCenter.getInstance().getStartLoc()==null){
							toast(R.string.noti_no_start_addr);
							return;
						}
						if(OrderCenter.getInstance().getEndLoc()==null){
							toast(R.string.noti_no_end_addr);
							return;
						}				
					}
				}
				Order newOrder;
				if(isCustomizeMode){				
					newOrder=customization;
				}else{
					newOrder=order;
				}
				if(StringUtils.isEmpty(newOrder.receiverName)||StringUtils.isEmpty(newOrder.receiverPhone)){
					toast(R.string.invalid_receiver_name_phonenum);
					return;
				}
				// Written before the payer and price checks, so a rejected send still stores it.
				// For example, with sendTime 0 and minDelay 30 the order is due 30*60*1000 =
				// 1,800,000 ms after now.
				newOrder.sendTime=(0==sendTime)?System.currentTimeMillis()+minDelay*60*1000:sendTime;
				if(-1==newOrder.payer){
					toast(R.string.select_payer);
					return;
				}
				if(newOrder.distance==null||newOrder.price==null){
					toast(R.string.noti_no_price);
					return;
				}
				// Familiar values other than 0 and 1 send nothing. A confirmed resend (force) goes
				// out at once: only a send without familiar drivers gets the duplicate prompt.
				familiar=KpSession.getInstance().getOnlineAccount().familiar;
				if(familiar==NOT_HAVE_FAMILIAR_DRIVER||force){
					// createOrder reports whether the request went out. Only then is the progress
					// shown and the button disabled until CreateOrderEvent arrives.
					boolean syncResult=OrderManager.getInstance().createOrder(newOrder,force,null);
					if(syncResult){			
						showNetProgressDlg();
						btnSendNow.setEnabled(false);
					}
				}else if(HAVE_FAMILIAR_DRIVER==familiar){
					sendFamiliarDriver();
				}
			}
		}
	}
	
	/**
	 * The positive button opens the familiar-driver list with request code R.id.btn_send_now, and
	 * onResultFamiliarDriver sends the chosen vids from that screen. The negative button creates
	 * the order with no vids and no force, and dismisses the dialog only if the request went out.
	 */
	private void sendFamiliarDriver(){
		if(sendFamiliarDriverDlg==null){
			SendFamiliarDriverDialog.Builder builder=new SendFamiliarDriverDialog.Builder(this);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent data=new Intent();
					data.putExtra("from", MyFamiliarDriverEntry.FROM_ORDER_MAIN);
					data.setClass(context, MyFamiliarDriverUI.class);
					startActivityForResult(data, R.id.btn_send_now);
				}
			});
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Order inputtingOrder=isCustomizeMode?customization:order;
					boolean syncResult=OrderManager.getInstance().createOrder(inputtingOrder,false,null);
					if(syncResult){
						dialog.dismiss();
						showNetProgressDlg();
						btnSendNow.setEnabled(false);
					}
				}
			});
			sendFamiliarDriverDlg=builder.create();
		}
		sendFamiliarDriverDlg.show();
	}
	
	/**
	 * Marks activities read before opening them, which onResume turns into the read icon.
	 */
	public void goActivity(){
		UsageHelper.setActivityRead();
		Intent intent = new Intent(this, FavorableActivityUI.class);
		startActivity(intent);
	}
	
	/**
	 * The clicked view's id doubles as the request code, and onActivityResult routes the reply by
	 * it.
	 */
	public void goSelectCarType(View v) {
		Intent intent = new Intent(this, CarTypeSelectUI.class);
		startActivityForResult(intent,v.getId());
	}
	
	/**
	 * Passes the current notes of the order being edited so the notes screen opens with them.
	 */
	public void goOrderNotes(View v) {
		Intent intent = new Intent(this, OrderNotesUI.class);
		if(isCustomizeMode){
			intent.putExtra("orderNotes", customization.orderNotes);
		}else{
			intent.putExtra("orderNotes", order.orderNotes);
		}		
		startActivityForResult(intent,v.getId());
	}
	
	/**
	 * Uses the same login and online-name gate as onSendBtn before showing the saved routes.
	 */
	public void goSelectCommonRoute(View v) {
		if(!isNeedLogin()){
			if(StringUtils.isEmpty(KpSession.getInstance().getOnlineName())){
				Intent intent=new Intent(this,NameSettingUI.class);
				intent.putExtra("force", true);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, MyCommonRouteUI.class);
				intent.putExtra("from", MyCommonRouteEntry.FROM_ORDER_MAIN);
				startActivityForResult(intent,v.getId());
			}
		}
		
	}
	
	/**
	 * Pre-fills the search with the start's name, or with its address when the name is blank,
	 * taken from the route in route mode and from the order otherwise.
	 */
	public void goInputStartAddress(View v) {
		String keyword = "";
		if(isCommonRoute){
			if (StringUtils.isEmpty(commonRoute.startAddrName)) {
				keyword=commonRoute.startAddr;
			} else {
				keyword=commonRoute.startAddrName;		
			}
		}else {
			if (StringUtils.isEmpty(order.startAddrName)) {
				keyword=order.startAddr;
			} else {
				keyword=order.startAddrName;
			}
		}
		
		Intent intent = new Intent(this, SearchAddressUI.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("addrType", 0);
		startActivityForResult(intent,v.getId());
	}
	
	/**
	 * End address and receiver are entered on one screen, and both request codes lead to
	 * onResultEndAddr.
	 */
	private void goInputEndAddr(View v) {
		goInputEndAddrAndReceiver(v);
	}
	
	/**
	 * In customize mode only the receiver can change, so a dialog edits it in place. Otherwise the
	 * combined end address and receiver screen opens.
	 */
	private void goInputReceiver(View v) {
		if(isCustomizeMode){
			if(inputReceiverDlg==null){					
				InputReceiverDialog.Builder builder=new InputReceiverDialog.Builder(this);
				builder.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name=inputReceiverDlg.getName();
						String phone=inputReceiverDlg.getPhone();
						
						customization.receiverName=name;
						customization.receiverPhone=phone;
						
						receiverNameView.setText(name);
						receiverPhonenumView.setText(phone);
						UiUtils.visible(receiverPhonenumView);
						inputReceiverDlg.dismiss();
					}
				});
				inputReceiverDlg=builder.create();
			}				
			inputReceiverDlg.setReceiver(customization.receiverName,customization.receiverPhone);
			inputReceiverDlg.show();
		}else{
			goInputEndAddrAndReceiver(v);
		}
	}
	
	/**
	 * The route is handed over through IntentEx under its hashCode. The onResult methods read
	 * objects back the same way, by an int extra used as the key.
	 */
	private void goInputEndAddrAndReceiver(View v){
		Intent intent = new Intent(this, ReceiverInputUI.class);
		intent.putExtra("from", InputReceiverEntry.FROM_ORDER_MAIN);
		if(commonRoute!=null){
			intent.putExtra("commonRoute", commonRoute.hashCode());
			IntentEx.put(commonRoute.hashCode(), commonRoute);
		}
		startActivityForResult(intent, v.getId());
	}
	
	/**
	 * Opens the price-standard page from the configured web base URL in the in-app web screen.
	 */
	public void goPriceDesc(View v) {
		String title = getString(R.string.price_detail);
		String url = ServerConfigs.WEB_URL+"pricestandard.jsp";
		Intent intent = new Intent(context, WebUI.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	public void goCustomizeUI(View v){
		Intent intent = new Intent(this, CustomizeSelectUI.class);
		startActivityForResult(intent, v.getId());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(R.id.car_type_layout==requestCode){
			onResultCarType(resultCode,data);
		}else if(R.id.btn_select_common_route==requestCode){
			onResultSelectCommonRoute(resultCode,data);
		}else if (R.id.start_addr_layout == requestCode) {//select Start address
			onResultStartAddr(resultCode,data);
		} else if (R.id.end_addr_layout == requestCode || R.id.receiver_layout == requestCode) { //select end address
			onResultEndAddr(resultCode,data);
		}else if(R.id.btn_cutomize==requestCode){
			onResultCustomization(resultCode,data);
		}else if(R.id.btn_dialog_cancel_order==requestCode){
			onResultCancelOrder(resultCode);
		}else if(R.id.order_notes_layout==requestCode){
			onResultOrderNotes(resultCode,data);
		}else if(R.id.btn_send_now==requestCode){
			onResultFamiliarDriver(resultCode,data);		
		}
	}
	
	/**
	 * Reached only through the positive button of the familiar-driver dialog.
	 */
	private void onResultFamiliarDriver(int resultCode, Intent data) {
		// On RESULT_OK the chosen vehicle ids in "vids" are sent with force set to true.
		if(RESULT_OK==resultCode){
			Order inputtingOrder=isCustomizeMode?customization:order;
			String vids=data.getStringExtra("vids");
			boolean createResult=OrderManager.getInstance().createOrder(inputtingOrder,true,vids);
			if(createResult){
				showNetProgressDlg();
				btnSendNow.setEnabled(false);
			}
		}
	}

	private void onResultCancelOrder(int resultCode) {
		// Any result other than RESULT_OK from the cancel screen clears the payer choice and closes the
		// grab status dialog.
		if(RESULT_OK!=resultCode){
			order.payer=-1;
			selectedPayer.setText("");
			UiUtils.close(orderGrabStatusDlg);
		}
	}
	
	/**
	 * A result code of 0 with data counts as a pick. A new type id flags a fare change and clears
	 * the return trip. A same type with a new level id only flags the change. For example, type 3
	 * with level 1 changed to type 3 with level 2 keeps the return trip but prices again.
	 */
	private void onResultCarType(int resultCode, Intent data) {
		if ((resultCode == 0) && data != null) {
			CarType carType=(CarType)IntentEx.get(data.getIntExtra("carType", 0));
			LoadLevel loadLevel=(LoadLevel)IntentEx.get(data.getIntExtra("loadLevel", 0));
			CarType orginalCarType=OrderCenter.getInstance().getCarType();
			LoadLevel orginalLoadLevel=OrderCenter.getInstance().getLoadLevel();			
			
			if(orginalCarType==null||orginalCarType.typeId!=carType.typeId){
				priceFactorChange=true;
				clearBackLoad();
			}else if(orginalLoadLevel==null||orginalLoadLevel.levelId!=loadLevel.levelId){
				priceFactorChange=true;
			}
			
			order.carTypeId=carType.typeId;
			order.goLoad=loadLevel.levelId;
			OrderCenter.getInstance().setCarType(carType);
			OrderCenter.getInstance().setLoadLevel(loadLevel);
			
			refreshCarTypeView(carType,loadLevel);			
			onPriceFactorReset();
		}
	}
	
	/**
	 * The picked route is read from IntentEx using the int key in the reply. Its start and end are
	 * copied to the order and to OrderCenter before the views are redrawn.
	 */
	private void onResultSelectCommonRoute(int resultCode, Intent data) {
		if ((resultCode == 0) && data != null) {
			CommonRoute selectedRoute=(CommonRoute)IntentEx.get(data.getIntExtra("selectCommonRoute", 0));
			// The distance is kept only when the route picked is the one still in use; after a
			// changed start or end it is cleared and the route priced again.
			if(!isCommonRoute||!StringUtils.isEqual(commonRoute.routeId, selectedRoute.routeId)){
				priceFactorChange=true;
				order.distance=null;
			}
			commonRoute=selectedRoute;
			isCommonRoute=true;
			copyRouteToOrder(commonRoute);	
			refreshStartLocationView();
			refreshReceiverMsgView();
			onPriceFactorReset();
		}
	}
	
	/**
	 * A blank start or end name takes the address text instead. The route's locations also go to
	 * OrderCenter, so later start and end checks see them.
	 */
	private void copyRouteToOrder(CommonRoute commonRoute) {
		order.routeId=commonRoute.routeId;
		if(StringUtils.isEmpty(commonRoute.startAddrName)){
			order.startAddrName=commonRoute.startAddr;
		}else{
			order.startAddrName=commonRoute.startAddrName;
		}
		order.startAddr=commonRoute.startAddr;
		order.startLng=commonRoute.startLng;
		order.startLat=commonRoute.startLat;
		order.startCity=commonRoute.startCity;
		if(StringUtils.isEmpty(commonRoute.endAddrName)){
			order.endAddrName=commonRoute.endAddr;
		}else{
			order.endAddrName=commonRoute.endAddrName;
		}
		order.endAddr=commonRoute.endAddr;
		order.endLng=commonRoute.endLng;
		order.endLat=commonRoute.endLat;
		order.endCity=commonRoute.endCity;
		
		OrderCenter.getInstance().setStartLoc(commonRoute.getStartLoc());
		OrderCenter.getInstance().setEndLoc(commonRoute.getEndLoc());
	}
	
	/**
	 * Coordinates are compared exactly. In route mode, any difference leaves route mode and drops
	 * the route id and distance. Outside it, a first start or a moved start flags a fare change.
	 * An unchanged start keeps the current price.
	 */
	private void onResultStartAddr(int resultCode, Intent data) {
		if ((resultCode == 0) && data != null) {
			JLocation loc=(JLocation)IntentEx.get(data.getIntExtra("location", 0));
			JLocation originalStart=OrderCenter.getInstance().getStartLoc();
			
			if(isCommonRoute){
				if(commonRoute.startLng!=loc.lngLat.longitude||commonRoute.startLat!=loc.lngLat.latitude){
					isCommonRoute=false;
					order.routeId=null;
					priceFactorChange=true;
					order.distance=null;
				}
			}else{
				if(originalStart==null||originalStart.lngLat.latitude!=loc.lngLat.latitude||originalStart.lngLat.longitude!=loc.lngLat.longitude){
					priceFactorChange=true;
					order.distance=null;
				}
			}
			OrderCenter.getInstance().setStartLoc(loc);
			refreshStartLocationView();
			onPriceFactorReset();
		}
	}
	
	/**
	 * The receiver name and phone are always overwritten from the reply. A null endLoc keeps the
	 * stored end and, in route mode, changes nothing. Outside route mode, a missing previous end
	 * still flags a fare change.
	 */
	private void onResultEndAddr(int resultCode, Intent data) {
		if ((resultCode == 0) && data != null) {
			JLocation loc=(JLocation)IntentEx.get(data.getIntExtra("endLoc", 0));
			JLocation originalEnd=OrderCenter.getInstance().getEndLoc();
			
			order.receiverName = data.getStringExtra("receiverName");
			order.receiverPhone = data.getStringExtra("receiverPhonenum");
			
			if(isCommonRoute){
				if(loc!=null&&(commonRoute.endLng!=loc.lngLat.longitude||commonRoute.endLat!=loc.lngLat.latitude)){
					isCommonRoute=false;
					order.routeId=null;
					priceFactorChange=true;
					order.distance=null;
				}				
			}else{
				if(originalEnd==null||(loc!=null&&(originalEnd.lngLat.latitude!=loc.lngLat.latitude||originalEnd.lngLat.longitude!=loc.lngLat.longitude))){
					priceFactorChange=true;
					order.distance=null;
				}
			}
			if (loc != null) {
				OrderCenter.getInstance().setEndLoc(loc);
			}			
			
			refreshReceiverMsgView();
			onPriceFactorReset();
		}
	}
	
	/**
	 * The customization is read from IntentEx, marked with tailorFlag 1 and shown, which switches
	 * the screen into customize mode.
	 */
	private void onResultCustomization(int resultCode, Intent data) {
		if ((resultCode == 0) && data != null) {
			customization=(Customization)IntentEx.get(data.getIntExtra("customization", 0));
			customization.tailorFlag=1;	
			showCustominzeView();
		}
	}
	
	/**
	 * Stores the returned notes on the order being edited. An empty result clears the shown text.
	 */
	private void onResultOrderNotes(int resultCode, Intent data) {
		if ((resultCode == 0) && data != null) {
			if(isCustomizeMode){
				customization.orderNotes=data.getStringExtra("orderNotes");
				if(StringUtils.isEmpty(customization.orderNotes)){
					tvOrderNotes.setText("");
				}else{
					tvOrderNotes.setText(customization.orderNotes);
				}
			}else{
				order.orderNotes=data.getStringExtra("orderNotes");
				if(StringUtils.isEmpty(order.orderNotes)){
					tvOrderNotes.setText("");
				}else{
					tvOrderNotes.setText(order.orderNotes);
				}
			}
		}
	}
	
	/**
	 * Requests a price only while the flag is set and the inputs exist: a car type, plus start and
	 * end or a common route, plus a load level if a return trip is on. For example, with the flag
	 * set, a car type and a located start but no end, nothing is sent and the flag waits for the
	 * end.
	 */
	private void onPriceFactorReset() {
		if(priceFactorChange){
			if(!isCommonRoute){
				if(OrderCenter.getInstance().getCarType()!=null&&OrderCenter.getInstance().getStartLoc()!=null&&OrderCenter.getInstance().getEndLoc()!=null){
					if(1!=order.backFlag||selectBackLoadLevel!=null){
						calcPrice();
						priceFactorChange=false;
					}
				}
			}else{
				if(OrderCenter.getInstance().getCarType()!=null&&(1!=order.backFlag||selectBackLoadLevel!=null)&&commonRoute!=null){
					calcPrice();
					priceFactorChange=false;
				}				
			}
		}		
	}
	
	/**
	 * Clears order.price before the request, so onSendBtn refuses to send until CalcPriceEvent
	 * stores a new price. The row stays disabled until a failure re-enables it.
	 */
	private void calcPrice() {
		UiUtils.visible(priceDetailLayout);
		UiUtils.setEnable(false, priceDetailLayout);
		priceDetail.setText(R.string.calculating_price);
		shortestDistance.setText(R.string.calculating_distance);
		order.price=null;
		OrderManager.getInstance().calcPrice(order);
	}
	
	/**
	 * Missing data leaves the load row invisible rather than gone. cubicMeter is the product of
	 * length, width and height, passed in as the last format argument.
	 */
	public void refreshCarTypeView(CarType carType,LoadLevel goLoad){
		if(carType==null||goLoad==null){
			carTypeView.setText("");
			UiUtils.inVisible(goLoadLayout);
		}else{
			UiUtils.visible(goLoadLayout);
			carTypeView.setText(getString(R.string.some_meter, carType.carType));
			String cubicMeter=StringUtils.multiply(carType.length, carType.width, carType.height);
			carLwhView.setText(getString(R.string.some_lwh,carType.length,carType.width,carType.height,cubicMeter));
			carLoadView.setText(getString(R.string.some_ton,goLoad.smallLoad,goLoad.greatLoad));
		}
	}
	
	/**
	 * In route mode, blank text hides a row. For a located start only null hides it, so an empty
	 * name would still show an empty row.
	 */
	private void refreshStartLocationView(){
		if(isCommonRoute){
			if(StringUtils.isEmpty(commonRoute.startAddrName)){
				UiUtils.gone(startNameView);
			}else{
				UiUtils.visible(startNameView);
				startNameView.setText(commonRoute.startAddrName);
			}
			if(StringUtils.isEmpty(commonRoute.startAddr)){
				UiUtils.gone(startAddrView);
			}else{
				UiUtils.visible(startAddrView);
				startAddrView.setText(commonRoute.startAddr);
			}
		}else{
			JLocation startLoc=OrderCenter.getInstance().getStartLoc();
			if(startLoc!=null){
				if(startLoc.name==null){
					UiUtils.gone(startNameView);
				}else{
					UiUtils.visible(startNameView);
					startNameView.setText(startLoc.name);
				}
				if(startLoc.addrStr==null){
					UiUtils.gone(startAddrView);
				}else{
					UiUtils.visible(startAddrView);
					startAddrView.setText(startLoc.addrStr);
				}
			}			
		}
	}
	
	/**
	 * The receiver row appears only when both name and phone are present, whatever the address
	 * mode.
	 */
	private void refreshReceiverMsgView(){
		if(isCommonRoute){
			if(StringUtils.isEmpty(commonRoute.endAddrName)){
				UiUtils.gone(endNameView);
			}else{
				UiUtils.visible(endNameView);
				endNameView.setText(commonRoute.endAddrName);
			}
			if(StringUtils.isEmpty(commonRoute.endAddr)){
				UiUtils.gone(endAddrView);
			}else{
				UiUtils.visible(endAddrView);
				endAddrView.setText(commonRoute.endAddr);
			}
		}else{
			JLocation endLoc=OrderCenter.getInstance().getEndLoc();
			if(endLoc!=null){
				if(StringUtils.isEmpty(endLoc.name)){
					UiUtils.gone(endNameView);
				}else{
					UiUtils.visible(endNameView);
					endNameView.setText(endLoc.name);
				}
				if(StringUtils.isEmpty(endLoc.addrStr)){
					UiUtils.gone(endAddrView);
				}else{
					UiUtils.visible(endAddrView);
					endAddrView.setText(endLoc.addrStr);
				}
			}
		}
		
		if(StringUtils.isEmpty(order.receiverName)||StringUtils.isEmpty(order.receiverPhone)){
			UiUtils.gone(receiverLayout);
		}else{
			UiUtils.visible(receiverLayout);
			receiverNameView.setText(order.receiverName);
			receiverPhonenumView.setText(order.receiverPhone);
		}
		
	}
	
	/**
	 * Disables the car, route, address and return inputs, then fills the rows from the
	 * customization. The money return is reset every time, so returnMoney starts null. The return
	 * row shows only when the customization carries a return trip.
	 */
	private void showCustominzeView(){
		isCustomizeMode=true;
		setInputsEnability();
		UiUtils.gone(priceStandardView,btnCustomize,selectCommonRouteLayout,openOrderOtherMsgLayout);
		UiUtils.visible(btnResetOrder,priceDetailLayout,orderOtherMsgLayout,orderNotesLayout);
		
		carTypeView.setText(getString(R.string.some_meter, customization.carType.carType));
		
		refreshCarTypeView(customization.carType,customization.goLoadLevel);
		startAddrView.setText(customization.startAddr);
		if (StringUtils.isEmpty(customization.startAddrName)) {
			startNameView.setText(customization.startAddr);
		} else {
			startNameView.setText(customization.startAddrName);
				
		}
		endAddrView.setText(customization.endAddr);
		if (StringUtils.isEmpty(customization.endAddrName)) {
			endNameView.setText(customization.endAddr);
		} else {
			endNameView.setText(customization.endAddrName);
		}
		
		UiUtils.visible(receiverLayout);
		if(StringUtils.isEmpty(customization.receiverName)){
			UiUtils.gone(receiverPhonenumView);
			receiverNameView.setText("");
		}else{
			receiverNameView.setText(customization.receiverName);
		}			
		if(StringUtils.isEmpty(customization.receiverPhone)){
			UiUtils.gone(receiverPhonenumView);
			receiverPhonenumView.setText("");
		}else{
			receiverPhonenumView.setText(customization.receiverPhone);
		}
		
		if(1==customization.backFlag){
			UiUtils.visible(returnLayout);
			backCheckBox.setImageResource(R.drawable.radio_yes);
			backTitleView.setText(getString(R.string.back_some_ton,customization.backLoadLevel.smallLoad,customization.backLoadLevel.greatLoad));				
		}else{
			UiUtils.gone(returnLayout);
		}
		moneyReturnView.setText("");
		moneyReturnCheckBox.setImageResource(R.drawable.radio_no);
		customization.returnMoney=null;
		
		if(StringUtils.isEmpty(customization.orderNotes)){
			tvOrderNotes.setText("");
		}else{
			tvOrderNotes.setText(customization.orderNotes);
		}
		
		selectedPayer.setText("");
		priceDetail.setText(getString(R.string.some_price_no_back,customization.price));
		shortestDistance.setText(getString(R.string.some_distance,customization.distance));
		
	}
	
	/**
	 * Redraws every row from the normal order and OrderCenter. The price row is hidden here and
	 * shown again by calcPrice once onPriceFactorReset can send a request, which is why
	 * priceFactorChange is forced to true below.
	 */
	private void quitCustomizeView(){
		isCustomizeMode=false;
		setInputsEnability();
		UiUtils.visible(btnCustomize,orderNotesLayout,priceStandardView,selectCommonRouteLayout,openOrderOtherMsgLayout);
		UiUtils.gone(btnResetOrder,priceDetailLayout);
		
		if(isOrderOtherMsgOpen){
			UiUtils.visible(orderOtherMsgLayout);
		}else{
			UiUtils.gone(orderOtherMsgLayout);				
		}
		
		refreshCarTypeView(OrderCenter.getInstance().getCarType(),OrderCenter.getInstance().getLoadLevel());
		
		startAddrView.setText(order.startAddr);	
		if (StringUtils.isEmpty(order.startAddrName)) {
			startNameView.setVisibility(View.GONE );
		} else {
			startNameView.setVisibility(View.VISIBLE);
			startNameView.setText(order.startAddrName);
				
		}
		endAddrView.setText(order.endAddr);
		if (StringUtils.isEmpty(order.endAddrName)) {
			endNameView.setVisibility(View.GONE);
		} else {
			endNameView.setVisibility(View.VISIBLE);
			endNameView.setText(order.endAddrName);
		}
		
		if(StringUtils.isEmpty(order.receiverName)){
			UiUtils.gone(receiverLayout);
			UiUtils.visible(receiverPhonenumView);
			receiverNameView.setText("");
			receiverPhonenumView.setText("");
		}else{
			UiUtils.visible(receiverLayout);
			UiUtils.visible(receiverPhonenumView);
			receiverNameView.setText(order.receiverName);
			receiverPhonenumView.setText(order.receiverPhone);
		}
		
		UiUtils.visible(returnLayout);
		if(1==order.backFlag){
			backCheckBox.setImageResource(R.drawable.radio_yes);
			backTitleView.setText(getString(R.string.back_some_ton,selectBackLoadLevel.smallLoad,selectBackLoadLevel.greatLoad));
		}else{
			backCheckBox.setImageResource(R.drawable.radio_no);
			backTitleView.setText("");
		}
		
		if(1==order.moneyReturnFlag){
			moneyReturnCheckBox.setImageResource(R.drawable.radio_yes);
			moneyReturnView.setText(getString(R.string.some_return_money,order.returnMoney));
		}else{
			moneyReturnCheckBox.setImageResource(R.drawable.radio_no);
			moneyReturnView.setText("");
		}
		
		if(StringUtils.isEmpty(order.orderNotes)){
			tvOrderNotes.setText("");
		}else{
			tvOrderNotes.setText(order.orderNotes);
		}
		
		if(order.payer==0){
			selectedPayer.setText(R.string.sender_pay_fee);
		}else if(1==order.payer){
			selectedPayer.setText(R.string.receiver_pay_fee);
		}else{
			selectedPayer.setText("");
		}
		
		priceFactorChange=true;
		onPriceFactorReset();
		
	}
	
	/**
	 * One switch for the inputs a customization fixes. The notes, receiver, payer and money-return
	 * rows stay usable.
	 */
	private void setInputsEnability(){
		UiUtils.setEnable(!isCustomizeMode, carTypeLayout,btnSelectCommonRoute,startAddrLayout,endAddrLayout,btnOpenOrderOtherMsg,backTitleLayout,backCheckBox);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=true;
		if(KeyEvent.KEYCODE_BACK==keyCode){
			if(menu.isMenuShowing()){
				menu.toggle();	
			}else if(timePicker!=null&&timePicker.isShown()){
				timePicker.close();
			}else{
				moveTaskToBack(true);
			}	
		}else{
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * The picker is created once, on the main layout, and reopened on later taps.
	 */
	public void openTimePicker(View v){
		if(timePicker==null){
			timePicker=new MyTimePicker(findViewById(R.id.main_layout), this);
			timePicker.setTitle(R.string.select_send_time);
		}
		timePicker.open();
		
	}
	
	@Override
	public void onTimePicked(long time) {
		if(0==time ){
			toast(R.string.noti_time_invalid);
		}else{
			sendTime=time;
			sendTimeView.setText(DateTimeUtils.formatDate(time, "yyyy-MM-dd HH:mm"));
		}	
	}
	
	public void showPushProgressDialog(String orderId){
		initOrderGrabStatusDialog();
		orderGrabStatusDlg.showProgressView(orderId);
	}
	
	public void showGrabedDialog(){
		initOrderGrabStatusDialog();
		orderGrabStatusDlg.showGrabedView();
	}
	
	/**
	 * Built once for both progress and grabbed views. The negative button opens the cancel screen
	 * and the positive button fetches the order detail, both for curOrderId.
	 */
	private void initOrderGrabStatusDialog() {
		if(orderGrabStatusDlg==null){
			PushProgressDialog.Builder builder=new PushProgressDialog.Builder(this);
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onClickCancel();
				}
			}).setPositiveButton(new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					queryDetail();
				}
			});
			orderGrabStatusDlg=builder.create();
		}		
	}

	/**
	 * The reply comes back to onResultCancelOrder under R.id.btn_dialog_cancel_order.
	 */
	private void onClickCancel() {
		Intent intent=new Intent(context,CancelOrderUI.class);
		intent.putExtra("orderId", curOrderId);
		startActivityForResult(intent, R.id.btn_dialog_cancel_order);
	}
	
	/**
	 * Query type 2 marks the request whose reply onEventMainThread(QueryOrderEvent) turns into the
	 * detail screen.
	 */
	private void queryDetail(){	// query the current order's detail
		boolean queryResult=OrderManager.getInstance().queryOrder(curOrderId, 2);
		if(queryResult){
			showNetProgressDlg();
		}
	}
	
	/**
	 * The order is stored in OrderCenter first because the detail screen is given only its id.
	 */
	public void goToDetail(Order order){
		OrderCenter.getInstance().putOrder(order);
		Intent intent=new Intent();
		intent.putExtra("orderId", order.orderId);
		intent.putExtra("from", OrderDetailUI.FROM_CREATE);
		intent.setClass(this, OrderDetailUI.class);
		startActivity(intent);
	}
	
	public void onEventMainThread(CloseGrabProgressDlgEvent event){
		UiUtils.close(orderGrabStatusDlg);
	}

	 /**
	  * Same choice as onSendBtn makes: the customization while in customize mode, otherwise the
	  * normal order.
	  */
	 private Order getInputtingOrder(){
		 return isCustomizeMode?customization:order;
	 }	
	
	 @Override
	 protected void onConfirmDlgOk(DialogInterface dialog, int which,int bizCode) {
		 super.onConfirmDlgOk(dialog, which,bizCode);
		 switch(bizCode){
		 // Only the duplicate-order dialog uses this bizCode. Confirming resends the same order
		 // with force set, without asking about familiar drivers again.
		 case R.id.btn_send_now:
			 onSendBtn(true);
			 break;
		 default:
			 break;
		 }
	 }

}
