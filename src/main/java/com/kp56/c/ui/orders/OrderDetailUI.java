/*
 * An Android screen that shows one delivery order: its details, a Baidu map with either a driving
 * route or a single location marker, and action buttons for cancelling, paying, changing the price
 * or return money, confirming goods, and confirming receipt of returned money. Whether each button
 * shows depends on the order's state, pay state and return-money state, and on whether the viewer
 * is on the sending side. onCreate loads the order from the launch extras, then sets up the map
 * and registers for EventBus events before the base class runs. User actions call OrderManager,
 * AccountManager or PayManager, and each reply arrives as an event in an onEventMainThread handler
 * that updates the order fields and redraws the affected views. For immediate-use orders a
 * countdown polls push progress until a driver grabs the order or a timeout is reported.
 */
package com.kp56.c.ui.orders;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jframe.lifecycle.IntentEx;
import com.jframe.location.JLngLat;
import com.jframe.location.JLocation;
import com.jframe.location.LocationHelper;
import com.jframe.ui.widget.PayChanelMenu;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.jframe.utils.device.DeviceUtils;
import com.kp56.biz.pay.PayManager;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.events.account.SaveCommonRouteEvent;
import com.kp56.c.events.order.ModifyMoneyEvent;
import com.kp56.c.events.order.ModifyPriceEvent;
import com.kp56.c.events.order.PushProgressEvent;
import com.kp56.c.events.order.QueryDriverLocEvent;
import com.kp56.c.events.order.QueryGrabDriverEvent;
import com.kp56.c.events.order.ReceMoneyEvent;
import com.kp56.c.events.order.ReportTimeoutEvent;
import com.kp56.c.ui.widget.InputReturnMoneyDialog;
import com.kp56.c.ui.widget.ModifyPriceDialog;
import com.kp56.c.ui.widget.SaveCommonRouteDialog;
import com.kp56.events.order.QueryOrderEvent;
import com.kp56.events.order.RefreshOrderStateEvent;
import com.kp56.events.pay.ReportPayStateEvent;
import com.kp56.model.order.Order;
import com.kp56.model.pay.PayInfo;
import com.kp56.net.KpSession;
import com.kp56.ui.order.BaseOrderDetailUI;
import com.kp56.ui.pay.PayUI;

import de.greenrobot.event.EventBus;

public class OrderDetailUI extends BaseOrderDetailUI implements View.OnClickListener,
        OnGetRoutePlanResultListener, BaiduMap.OnMapStatusChangeListener {
    /**
     * Values of the "from" extra; onCreate compares against them to decide whether the order comes
     * from OrderCenter by id or from IntentEx by key.
     */
    public static final int FROM_CREATE = 1;
    public static final int FROM_RECORD_COMPLETED = 2;
    public static final int FROM_RECORD_UNCOMPLETED = 3;
    public static final int FROM_NOTIFICATION = 4;

    /**
     * Values of the account's credit field; they choose between the cash and credit pay paths in
     * onPayBtnClick and onClickPayChanel.
     */
    public static final int IS_CREDIT = 1;
    public static final int IS_NOT_CREDIT = 0;
    /**
     * Values of locateObject that choose the marker icon in setMarker.
     */
    private static final int LOCATE_CLIENT = 1;
    private static final int LOCATE_DRIVER = 2;
    private JLngLat driverLnglat = new JLngLat();
    private JLngLat startLnglat = new JLngLat();
    private JLngLat endLnglat = new JLngLat();
    /**
     * Starts at 0, which matches neither LOCATE_CLIENT nor LOCATE_DRIVER, so setMarker passes a
     * null marker until one of them is set.
     */
    private int locateObject;
    /**
     * Set by showContent and by RefreshOrderStateEvent op 309; when true, QueryOrderEvent redraws
     * the driving route with the fresh end point.
     */
    private boolean haveEndAddr;
    /**
     * Mirrors order.haveEvaluate() as of the last showStateView; onClick uses it to decide between
     * opening the evaluation panel and opening EvaluateUI.
     */
    private boolean haveEvaluate;
    /**
     * Created with the instance; initMapView attaches this screen as its result listener, and
     * onDestroy releases it.
     */
    RoutePlanSearch search = RoutePlanSearch.newInstance();

    /**
     * Read from the launch intent and compared with HomeUI's immediate and booking constants in
     * showPushProgressView; any other value hides all waiting panels.
     */
    private int timeliness;
    private int from;
    private Button btnModifyPrice;
    private Button btnSaveCommonRoute;
    private Button btnPayOrder;
    private Button btnConfirmGoods;
    private Button btnConfirmReceMoney;
    private Button btnModifyMoney;
    private MapView mapView;
    private BaiduMap mBaiduMap;

    private ModifyPriceDialog modifyPriceDlg;
    private SaveCommonRouteDialog saveCommonRouteDlg;
    private InputReturnMoneyDialog modifyMoneyDlg;
    private PayChanelMenu payChanelMenu;
    private ImageView payChannelView;
    private TextView driverNameView, driverPlateNumView;
    private ImageView driverLevelView;
    private View progressLayout, driverMsgLayout, timeOutLayout, bookingOrderSuccesLayout, sendRecMsgLayout;
    private TextView pushProgressTitle, pushProgressCutdown;
    private TextView otherCustomerNameView;
    /**
     * Last push count reported by the server; queryPushProgress sends it back with each poll.
     */
    private int count = 0;
    private JLocation defaultLoc;
    private CountDownTimer timer;
    /**
     * Loaded from a resource in initViews, so it is 0 until then; TIME_OUT_MILS is computed from
     * it, e.g. 3 minutes gives 3 * 60 * 1000 = 180000 ms.
     */
    private int TIME_OUT_MINS;
    private long TIME_OUT_MILS;
    private ImageView btnCallOtherCustomer, btnCallDriver, sendRecvIcView;
    private TextView tvComplain;
    /**
     * Current polling interval in seconds for the first minute of the countdown; reset to 1 by
     * startCountDown and doubled by queryPushProgress.
     */
    private int QUERY_TIMING_IN_SEC = 1;
    /**
     * 1 means the viewer is the sender and the other party is the receiver; any other value makes
     * the other party the sender.
     */
    private int sendRecvType = 1;
    private int credit;

    /**
     * SDKInitializer must run before setContentView because the layout contains a MapView. The
     * order is then resolved, and the map, event registration and base-class setup follow in that
     * order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SDKInitializer.initialize(context);
        setContentView(R.layout.order_detail);
        sendRecvType = getIntent().getIntExtra("sendRecvType", 1);
        timeliness = getIntent().getIntExtra("timeliness", 0);
        from = getIntent().getIntExtra("from", 0);
        // Created, uncompleted and notification launches pass the order id as a string and read
        // the order from OrderCenter; any other launch passes an IntentEx key, and orderId is null
        // when that key holds nothing.
        if (FROM_CREATE != from && FROM_RECORD_UNCOMPLETED != from
                && FROM_NOTIFICATION != from) {
            order = (Order) IntentEx.get(getIntent().getIntExtra("order", 0));
            orderId = null != order ? order.orderId : null;
        } else {
            orderId = getIntent().getStringExtra("orderId");
            order = OrderCenter.getInstance().getOrder(orderId);
        }
        // The account's credit flag is read once here and decides which pay channels onPayBtnClick
        // offers.
        credit = KpSession.getInstance().getOnlineAccount().credit;
        initMapView();
        // Handlers are registered before super.onCreate, so they are in place before the base
        // class runs its own setup.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds every view and click listener, then fills the content; both show calls write to the
     * views found above, so they must stay at the end.
     */
    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.titlebarTV);
        titleView.setText(R.string.order_detail);
        titleView.setOnClickListener(this);
        findViewById(R.id.titlebarButtonL).setOnClickListener(this);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(this);
        progressLayout = findViewById(R.id.push_progress_layout);
        pushProgressTitle = (TextView) findViewById(R.id.push_progress_title);
        pushProgressCutdown = (TextView) findViewById(R.id.push_progress_cutdown);
        timeOutLayout = findViewById(R.id.time_out_layout);
        bookingOrderSuccesLayout = findViewById(R.id.booking_order_success_layout);
        // Timeout length is computed here, so it must be ready before showPushProgressView can
        // start the countdown.
        TIME_OUT_MINS = getResources().getInteger(R.integer.timeout_min);
        TIME_OUT_MILS = TIME_OUT_MINS * 60 * 1000;
        tvComplain = (TextView) findViewById(R.id.tv_right_menu);
        tvComplain.setOnClickListener(this);
        orderIdView = (TextView) findViewById(R.id.order_detail_order_code);
        customizeIconView = (ImageView) findViewById(R.id.consignor_customize_icon);
        orderStateView = (ImageView) findViewById(R.id.order_status);
        payStateView = (ImageView) findViewById(R.id.pay_status);
        returnBackIconView = (ImageView) findViewById(R.id.return_back_icon);
        orderPriceView = (TextView) findViewById(R.id.order_price);
        orderPayerView = (TextView) findViewById(R.id.order_payer);
        payChannelView = (ImageView) findViewById(R.id.iv_pay_channel);
        orderNotesLayout = findViewById(R.id.order_notes_layout);
        orderNotesView = (TextView) findViewById(R.id.order_notes);
        checkEvaluateLayout = findViewById(R.id.order_detail_check_evaluate_layout);
        checkEvaluateLayout.setOnClickListener(this);
        tvEvaluateMsg = (TextView) findViewById(R.id.tv_check_evaluate);
        ivCheckEvaluateArrow = (ImageView) findViewById(R.id.iv_check_evaluate_arrow);
        evaluateMsgLayout = findViewById(R.id.order_detail_evaluate_msg_layout);
        ivEvaluateIsOntime = (ImageView) findViewById(R.id.iv_evaluate_msg_is_ontime);
        ivEvaluateIsBargain = (ImageView) findViewById(R.id.iv_evaluate_msg_is_bargain);
        ivEvaluateIsHelpCargo = (ImageView) findViewById(R.id.iv_evaluate_msg_is_help_cargo);
        returnMoneyLayout = findViewById(R.id.order_detail_return_money_layout);
        modifyReturnMoneyLayout = findViewById(R.id.order_detail_modify_return_money_layout);
        returnMoneyView = (TextView) findViewById(R.id.return_money);
        moneyReturnStateView = (ImageView) findViewById(R.id.money_return_status);
        driverMsgLayout = findViewById(R.id.driver_msg_layout);
        driverMsgLayout.setOnClickListener(this);
        driverNameView = (TextView) findViewById(R.id.driver_name);
        driverPlateNumView = (TextView) findViewById(R.id.driver_plate_num);
        driverLevelView = (ImageView) findViewById(R.id.driver_level);
        btnCallDriver = (ImageView) findViewById(R.id.call_driver);
        btnCallDriver.setOnClickListener(this);
        sendRecMsgLayout = findViewById(R.id.send_recv_msg_layout);
        otherCustomerNameView = (TextView) findViewById(R.id.other_side_customer_name);
        sendRecvIcView = (ImageView) findViewById(R.id.ic_send_recv);
        btnCallOtherCustomer = (ImageView) findViewById(R.id.call_other_side_customer);
        btnCallOtherCustomer.setOnClickListener(this);
        btnCancelOrder = (Button) findViewById(R.id.cancel_order);
        btnCancelOrder.setOnClickListener(this);
        btnPayOrder = (Button) findViewById(R.id.pay_order);
        btnPayOrder.setOnClickListener(this);
        btnConfirmGoods = (Button) findViewById(R.id.confirm_goods);
        btnConfirmGoods.setOnClickListener(this);
        btnModifyPrice = (Button) findViewById(R.id.modify_price);
        btnModifyPrice.setOnClickListener(this);
        btnModifyMoney = (Button) findViewById(R.id.modify_return_money);
        btnModifyMoney.setOnClickListener(this);
        btnConfirmReceMoney = (Button) findViewById(R.id.return_money_paid);
        btnConfirmReceMoney.setOnClickListener(this);
        btnSaveCommonRoute = (Button) findViewById(R.id.order_detail_save_common_route);
        btnSaveCommonRoute.setOnClickListener(this);
        showContent();
        showPushProgressView();
    }

    /**
     * Immediate orders show the push progress panel and start the countdown; booked orders show
     * the booking success panel; any other timeliness hides all three panels.
     */
    private void showPushProgressView() {
        if (HomeUI.USE_CAR_IMMEDIATELY == timeliness) {
            showProgressView();
        } else if (HomeUI.BOOK_CAR == timeliness) {
            UiUtils.visible(bookingOrderSuccesLayout);
            UiUtils.gone(progressLayout, timeOutLayout);
        } else {
            UiUtils.gone(progressLayout, timeOutLayout, bookingOrderSuccesLayout);
        }
    }

    /**
     * Only configures the map and listeners; the route or location is drawn later by showContent
     * and the location events.
     */
    private void initMapView() {
        mapView = (MapView) findViewById(R.id.order_detail_mapview);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 初始化搜索模块，注册事件监听
        search.setOnGetRoutePlanResultListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

    }

    /**
     * With no order yet, it issues a type-3 query and returns; the matching QueryOrderEvent stores
     * the order and calls this method again to fill the views.
     */
    private void showContent() {
        if (null == order) {
            // queryOrder reports whether the request went out; the progress dialog is shown only
            // in that case, and the event handler closes it.
            if (OrderManager.getInstance().queryOrder(orderId, 3)) {
                showNetProgressDlg();
            }
        } else {
            showComnInfo();
            // The start and end points are stored in fields because the route is redrawn from them
            // when later order queries arrive.
            startLnglat.longitude = order.startLng;
            startLnglat.latitude = order.startLat;
            endLnglat.longitude = order.endLng;
            endLnglat.latitude = order.endLat;
            // Without an end address there is no route to draw, so the map centres on the device's
            // current location with the client marker. If no location is known yet, or the map
            // already shows the driver, the map is left as it is.
            if (!order.haveEndAddr()) {
                haveEndAddr = false;
                defaultLoc = LocationHelper.getInstance().getCurrentLoc();
                if (null != defaultLoc && LOCATE_DRIVER != locateObject) {
                    JLngLat defaultJLngLat = new JLngLat(defaultLoc.lngLat.longitude,
                            defaultLoc.lngLat.latitude);
                    locateObject = LOCATE_CLIENT;
                    onReceiveLocation(defaultJLngLat);
                }
            } else {
                haveEndAddr = true;
                showMapLoction(startLnglat, endLnglat);
            }
            // A common route can only be saved when there is an end address, so the button follows
            // the same check as the map.
            if (order.haveEndAddr()) {
                UiUtils.visible(btnSaveCommonRoute);
            } else {
                UiUtils.gone(btnSaveCommonRoute);
            }
            // Driver details appear only once the order carries a driver name; clicking that row
            // opens the driver locating screen.
            if (!StringUtils.isEmpty(order.driverName)) {
                UiUtils.visible(driverMsgLayout);
                driverNameView.setText(order.driverName);
                driverPlateNumView.setText(order.plateNum);
                driverLevelView.setImageLevel(order.driverLevel);
            } else{
                UiUtils.gone(driverMsgLayout);
            }
            // For the sending side the receiver row appears only when a receiver name exists; for
            // the other side the sender row is always shown.
            if (1 == sendRecvType) {
                if (!StringUtils.isEmpty(order.receiverName)) {
                    UiUtils.visible(sendRecMsgLayout);
                    otherCustomerNameView.setText(order.receiverName);
                    sendRecvIcView.setImageResource(R.drawable.ic_order_detail_receiver_50);
                } else {
                    UiUtils.gone(sendRecMsgLayout);
                }
            } else {
                UiUtils.visible(sendRecMsgLayout);
                otherCustomerNameView.setText(order.senderName);
                sendRecvIcView.setImageResource(R.drawable.ic_order_detail_sender_50);
            }
        }
    }

    @Override
    protected void showStateView() {
        super.showStateView();
        // Price changes are offered only to the sending side, only for non-tailored unpaid orders
        // in state 2, and only when priceType is not PRICE_STANDARD. inVisible keeps the button's
        // space in the layout, while gone removes it.
        if (1 == sendRecvType && 0 == order.tailorFlag
                && 2 == order.orderState && 0 == order.payState
                && Order.PRICE_STANDARD != order.getPriceType()) {
            UiUtils.visible(btnModifyPrice);
        } else {
            UiUtils.inVisible(btnModifyPrice);
        }

        // Cancelling is offered only to the sending side, only while unpaid, and only in states 1,
        // 2, 7 or 8.
        if (1 == sendRecvType && 0 == order.payState &&
                (1 == order.orderState || 2 == order.orderState
                        || 7 == order.orderState ||
                        8 == order.orderState)) {
            UiUtils.visible(btnCancelOrder);
        } else {
            UiUtils.gone(btnCancelOrder);
        }

        // The receiving side confirms the goods once they are loaded.
        if (4 == order.orderState && (1 != sendRecvType
                || StringUtils.isEqual(order.senderPhone, order.receiverPhone))) {
            UiUtils.visible(btnConfirmGoods);
        } else {
            UiUtils.gone(btnConfirmGoods);
        }

        // Complaints are possible only once a driver is named on the order.
        if (!StringUtils.isEmpty(order.driverName)) {
            UiUtils.visible(tvComplain);
        } else {
            UiUtils.gone(tvComplain);
        }

        // Return money can be changed only while moneyReturnState is 0 and the order is in state 2
        // or 4. When sender and receiver have different phones, only the sending side gets the
        // button; when the phones match, the button is shown whatever sendRecvType is.
        if (0 == order.moneyReturnState &&
                (2 == order.orderState || 4 == order.orderState)) {
            if (!StringUtils.isEqual(order.senderPhone, order.receiverPhone)) {
                if (1 == sendRecvType) {
                    UiUtils.visible(btnModifyMoney);
                } else {
                    UiUtils.inVisible(btnModifyMoney);
                }
            } else {
                UiUtils.visible(btnModifyMoney);
            }
        } else {
            UiUtils.inVisible(btnModifyMoney);
        }

        // Receipt of returned money can be confirmed in state 6 with moneyReturnState 1, using the
        // same sender-or-same-phone rule as the button above.
        if (1 == order.moneyReturnState
                && 6 == order.orderState) {
            if (!StringUtils.isEqual(order.senderPhone, order.receiverPhone)) {
                if (1 == sendRecvType) {
                    UiUtils.visible(btnConfirmReceMoney);
                } else {
                    UiUtils.inVisible(btnConfirmReceMoney);
                }
            } else {
                UiUtils.visible(btnConfirmReceMoney);
            }
        } else {
            UiUtils.inVisible(btnConfirmReceMoney);
        }


        // The evaluation row appears only when payState is 2. When an evaluation exists,
        // isEvaluateMsgOpen keeps the panel open or closed across redraws.
        if (2 == order.payState) {
            UiUtils.visible(checkEvaluateLayout);
            if (!order.haveEvaluate()) {
                haveEvaluate = false;
                tvEvaluateMsg.setText(R.string.go_evaluate);
                ivCheckEvaluateArrow.setImageResource(R.drawable.btn_detail);
            } else {
                haveEvaluate = true;
                tvEvaluateMsg.setText(R.string.check_evaluate);
                if (isEvaluateMsgOpen) {
                    ivCheckEvaluateArrow.setImageResource(R.drawable.btn_down);
                    UiUtils.visible(evaluateMsgLayout);
                    showEvaluateMsg();
                } else {
                    ivCheckEvaluateArrow.setImageResource(R.drawable.btn_up);
                    UiUtils.gone(evaluateMsgLayout);
                }
            }
        } else {
           UiUtils.gone(checkEvaluateLayout);
        }

    }

    /**
     * The pay button needs an unpaid order in state 2, 4, 5 or 6 with a non-standard price type.
     * With different phones it goes to the payer side: payer 0 matches sendRecvType 1 and payer 1
     * matches sendRecvType 2, so payer 1 viewed by the sender hides it.
     */
    @Override
    protected void showPayStateView() {
        super.showPayStateView();
        if (0 == order.payState &&
                (2 == order.orderState
                        || 4 == order.orderState
                        || 5 == order.orderState
                        || 6 == order.orderState) &&
                Order.PRICE_STANDARD != order.getPriceType()) {

            if (!StringUtils.isEqual(order.senderPhone, order.receiverPhone)) {
                if ((0 == order.payer && 1 == sendRecvType) ||
                        (1 == order.payer && 2 == sendRecvType)) {
                    UiUtils.visible(btnPayOrder);
                } else {
                    UiUtils.gone(btnPayOrder);
                }
            } else {
                UiUtils.visible(btnPayOrder);
            }

        } else {
            UiUtils.gone(btnPayOrder);
        }

    }

    /**
     * Callers must set locateObject first, because setMarker reads it to pick the icon.
     */
    public void onReceiveLocation(JLngLat lngLat) {
        setLocation(lngLat);
        setMarker();
    }


    /**
     * Null is ignored. Otherwise the location layer is enabled at the point and the camera
     * animates there at zoom level 16.
     */
    public void setLocation(JLngLat lngLat) {
        if (null != lngLat) {
            // 开启定位图层
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(lngLat.latitude)
                    .longitude(lngLat.longitude).build();
            mBaiduMap.setMyLocationData(locData);
            mBaiduMap.setMyLocationEnabled(true);
            MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lngLat.latitude,
                    lngLat.longitude), 16);
            mBaiduMap.animateMapStatus(mapStatus);
        }
    }

    /**
     * The marker follows locateObject; with neither value set, a null descriptor is passed to the
     * configuration.
     */
    public void setMarker() {
        BitmapDescriptor mCurrentMarker = null;
        if (LOCATE_CLIENT == locateObject) {
            mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_client_loc_50);
        } else if (LOCATE_DRIVER == locateObject) {
            mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_driver_loc);
        }
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(config);
    }

    /**
     * Starts an asynchronous driving search; the result arrives in onGetDrivingRouteResult.
     */
    private void showMapLoction(JLngLat stLnglat, JLngLat eLnglat) {
        PlanNode st = PlanNode.withLocation(new LatLng(stLnglat.latitude,
                stLnglat.longitude));
        PlanNode ed = PlanNode.withLocation(new LatLng(eLnglat.latitude,
                eLnglat.longitude));
        search.drivingSearch(new DrivingRoutePlanOption().from(st).to(ed));
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A missing result or any error code only shows a toast, and the map keeps whatever it
        // showed before.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            toast("未能找到该地址结果");
            return;
        }
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
        // Only the first route line returned is drawn, and the camera zooms to fit it.
        overlay.setData(result.getRouteLines().get(0));
        overlay.addToMap();
        overlay.zoomToSpan();

    }


    /**
     * These map status and transit or walking callbacks are required by the listener interfaces
     * and do nothing on this screen.
     */
    @Override
    public void onMapStatusChange(MapStatus arg0) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }


    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

    }

    /**
     * Closes every dialog and menu that may have been created, stops the countdown, releases the
     * map and route search, and stops receiving events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiUtils.close(modifyPriceDlg);
        UiUtils.close(modifyMoneyDlg);
        UiUtils.close(saveCommonRouteDlg);
        UiUtils.close(payChanelMenu);
        stopCountDown();
        mapView.onDestroy();
        search.destroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Each clickable view routes by id to its handler; ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.order_detail_save_common_route:
                saveCommonRoute();
                break;
            case R.id.call_driver:
                DeviceUtils.dial(order.driverPhone);
                break;
            case R.id.call_other_side_customer:
                callCustomer();
                break;
            case R.id.return_money_paid:
                showRecMoneyConfirm();
                break;

            case R.id.modify_price:
                modifyPrice();
                break;
            case R.id.modify_return_money:
                modifyMoney();
                break;

            case R.id.order_detail_check_evaluate_layout:
                // The same row toggles the evaluation panel when an evaluation exists, and
                // otherwise opens EvaluateUI to write one.
                if (haveEvaluate) {
                    checkEvaluate();
                } else {
                    goEvaluate();
                }
                break;
            case R.id.pay_order:
                onPayBtnClick();
                break;

            case R.id.cancel_order:
                onClickCancel();
                break;
            case R.id.titlebarButtonL:
                onBackPressed();
                break;
            case R.id.titlebarTV:
                onEggClick();
                break;
            case R.id.tv_right_menu:
                goComplain();
                break;
            case R.id.driver_msg_layout:
                goLocateDriver();
                break;
            case R.id.confirm_goods:
                // Confirming goods goes through a confirmation dialog; onConfirmDlgOk sends the
                // request under CONFIRM_GOODS.
                showConfirmDlg(CONFIRM_GOODS, R.string.confirm_goods_tips);
                break;
        }
    }

    /** The driver's place and the route between the order's points. */
    private void goLocateDriver() {
        Intent intent = new Intent(context, LocateDriverUI.class);
        intent.putExtra("orderId", order.orderId);
        intent.putExtra("vehicleId", order.vehicleId);
        intent.putExtra("startLng", order.startLng);
        intent.putExtra("startLat", order.startLat);
        intent.putExtra("endLng", order.endLng);
        intent.putExtra("endLat", order.endLat);
        startActivity(intent);
    }

    /**
     * Toggles the evaluation panel and records the state in isEvaluateMsgOpen, so showStateView
     * restores the same arrow and visibility on its next redraw.
     */
    private void checkEvaluate() {
        if (isEvaluateMsgOpen) {
            ivCheckEvaluateArrow.setImageResource(R.drawable.btn_up);
            UiUtils.gone(evaluateMsgLayout);
            isEvaluateMsgOpen = false;
        } else {
            ivCheckEvaluateArrow.setImageResource(R.drawable.btn_down);
            showEvaluateMsg();
            UiUtils.visible(evaluateMsgLayout);
            isEvaluateMsgOpen = true;
        }
    }

    private void goComplain() {
        Intent data = new Intent();
        data.putExtra("orderId", order.orderId);
        data.setClass(this, ComplainUI.class);
        startActivity(data);
    }

    /**
     * Only paid orders show a channel icon, and the image level is set from order.payChannel.
     */
    private void showPayChannel() {
        if (2 == order.payState) {
            payChannelView.setImageLevel(order.payChannel);
            UiUtils.visible(payChannelView);
        } else {
            UiUtils.gone(payChannelView);
        }
    }

    /**
     * The dialog is built once and reused. The positive button dismisses it only when
     * saveCommonRoute accepts the request, so on refusal it stays open; the reply arrives as
     * SaveCommonRouteEvent.
     */
    private void saveCommonRoute() {
        if (null == saveCommonRouteDlg) {
            SaveCommonRouteDialog.Builder builder = new SaveCommonRouteDialog.Builder(this)
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String name = saveCommonRouteDlg.getInputName();
                            if (AccountManager.getInstance().saveCommonRoute(order.orderId, name)) {
                                dialog.dismiss();
                                showNetProgressDlg();
                            }
                        }
                    });

            saveCommonRouteDlg = builder.create();
        }
        saveCommonRouteDlg.show();
    }

    /**
     * The cancel button's view id doubles as the request code, which onActivityResult matches to
     * route the result.
     */
    private void onClickCancel() {
        Intent intent = new Intent(context, CancelOrderUI.class);
        intent.putExtra("orderId", order.orderId);
        startActivityForResult(intent, R.id.cancel_order);
    }

    private void callCustomer() {
        if (1 == sendRecvType) {
            DeviceUtils.dial(order.receiverPhone);
        } else {
            DeviceUtils.dial(order.senderPhone);
        }
    }

    /**
     * The dialog is built once, but the current price is set on every open, so it always starts
     * from the latest order.price. ModifyPriceEvent carries the reply.
     */
    private void modifyPrice() {
        if (null == modifyPriceDlg) {
            ModifyPriceDialog.Builder builder = new ModifyPriceDialog.Builder(OrderDetailUI.this)
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String price = modifyPriceDlg.getInputPrice();
                            if (OrderManager.getInstance().modifyPrice(order, price)) {
                                dialog.dismiss();
                                showNetProgressDlg();
                            }
                        }
                    });

            modifyPriceDlg = builder.create();
        }
        modifyPriceDlg.setPrice(order.price);
        modifyPriceDlg.show();
    }

    /**
     * Same pattern as modifyPrice: one reused dialog, preset with order.returnMoney on each open,
     * with ModifyMoneyEvent carrying the reply.
     */
    private void modifyMoney() {
        if (null == modifyMoneyDlg) {
            InputReturnMoneyDialog.Builder builder = new InputReturnMoneyDialog.Builder(OrderDetailUI.this)
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String money = modifyMoneyDlg.getInputMoney();
                            if (OrderManager.getInstance().modifyReturnMoney(order.orderId, money)) {
                                dialog.dismiss();
                                showNetProgressDlg();
                            }
                        }
                    });

            modifyMoneyDlg = builder.create();
        }
        modifyMoneyDlg.setMoney(order.returnMoney);
        modifyMoneyDlg.show();
    }

    /**
     * Code 107 is handled in onConfirmDlgOk by confirmRecMoney.
     */
    private void showRecMoneyConfirm() {
        showConfirmDlg(107, R.string.confirm_return_money_paid);
    }

    /**
     * Business codes passed to showConfirmDlg and matched in onConfirmDlgOk.
     */
    private static final int PAY_WITCH_CASH = 3;
    private static final int PAY_WITH_CREDIT = 4;
    private static final int CONFIRM_GOODS = 201;

    /**
     * A negative price blocks paying with a prompt under code 1, which onConfirmDlgOk does not
     * handle here. Otherwise a channel menu is built once, and each item closes the menu before
     * handling the choice.
     */
    private void onPayBtnClick() {
        if (StringUtils.isNegativeNum(order.price)) {
            showConfirmDlg(1, R.string.please_modify_price_first, false);
        } else {
            if (null == payChanelMenu) {
                payChanelMenu = new PayChanelMenu(this);
                payChanelMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        UiUtils.close(payChanelMenu);
                        onClickPayChanel(position);
                    }
                });
            }
            // A non-credit account skips the menu and goes straight to online payment when the
            // phones differ, backFlag and payer are 0, and the state is neither 1 nor 2. For
            // example, a non-credit account paying as payer 0 in state 4 opens PayUI directly.
            if (IS_NOT_CREDIT == credit) {
                if (!StringUtils.isEqual(order.senderPhone, order.receiverPhone)
                        && 0 == order.backFlag
                        && 0 == order.payer
                        && 1 != order.orderState
                        && 2 != order.orderState) {
                    goPayOnline();
                    return;
                }
                payChanelMenu.disEnbleChanel(2);
            } else if (IS_CREDIT == credit) {
                payChanelMenu.disEnbleChanel(1);
            }
            payChanelMenu.show(findViewById(R.id.main_layout));
        }
    }

    /**
     * The PayInfo object is stored in IntentEx under its hashCode, and only that int key travels
     * in the intent. The pay button's id is the request code that onActivityResult checks.
     */
    private void goPayOnline() {
        PayInfo payInfo = new PayInfo();
        payInfo.orderId = order.orderId;
        payInfo.price = order.price;
        payInfo.biz = 1;
        IntentEx.put(payInfo.hashCode(), payInfo);
        Intent intent = new Intent(context, PayUI.class);
        intent.putExtra("payInfo", payInfo.hashCode());
        startActivityForResult(intent, R.id.pay_order);
    }

    /**
     * Position 0 always pays online. Position 1 confirms an offline payment, cash or credit
     * according to the account's credit flag.
     */
    private void onClickPayChanel(int position) {
        switch (position) {
            case 0:
                goPayOnline();
                break;
            case 1:
                if (IS_NOT_CREDIT == credit) {
                    showCashPaidDlg();
                } else if (IS_CREDIT == credit) {
                    showCreditPaidDlg();
                }
                break;
        }
    }

    private void showCashPaidDlg() {
        showConfirmDlg(PAY_WITCH_CASH, R.string.confirm_paid_with_cash);
    }

    private void showCreditPaidDlg() {
        showConfirmDlg(PAY_WITH_CREDIT, R.string.confirm_paid_with_credit);
    }

    /**
     * The progress dialog closes whatever the status; only status 0 copies the new price into the
     * order and redraws it.
     */
    public void onEventMainThread(ModifyPriceEvent event) {
        closeNetProgressDlg();
        if (0 == event.status) {
            order.price = event.price;
            showPriceView();
        }
    }

    /**
     * After a successful save the button is hidden, so the same route cannot be saved again from
     * this screen.
     */
    public void onEventMainThread(SaveCommonRouteEvent event) {
        closeNetProgressDlg();
        if (0 == event.status) {
            UiUtils.gone(btnSaveCommonRoute);
            toast(R.string.save_success);
        }
    }

    public void onEventMainThread(ModifyMoneyEvent event) {
        closeNetProgressDlg();
        if (0 == event.status) {
            order.returnMoney = event.returnMoney;
            showReturnMoneyView();
        }
    }

    /**
     * Events for other orders are ignored. For this order, moneyReturnState is set to 2 locally
     * and the three state views are redrawn without a new query.
     */
    public void onEventMainThread(ReceMoneyEvent event) {
        if (StringUtils.isEqual(order.orderId, event.orderId)) {
            order.moneyReturnState = 2;
            showStateView();
            showPayStateView();
            showMoneyReturnStateView();
        }
    }

    public void onEventMainThread(ReportPayStateEvent event){
        if(0==event.status){
            // Only a successful report whose request has c equal to 2 or 3 is treated as paid.
            if(2==event.req.c||3==event.req.c){
                onPaySuccess();
            }
            if(!StringUtils.isEmpty(event.ticketId)){

            }
        }
    }

    /**
     * The order is passed through IntentEx under its hashCode, like PayInfo in goPayOnline.
     */
    private void goEvaluate() {
        Intent intent = new Intent(context, EvaluateUI.class);
        IntentEx.put(order.hashCode(), order);
        intent.putExtra("order", order.hashCode());
        startActivity(intent);
    }

    /**
     * Events for other orders are ignored. Ops 103 and 106 redraw price and return money, and op
     * 309 marks an end address, re-queries and refreshes the driver location. Op 110 only
     * re-queries, and any other op redraws the state views from the current order.
     */
    public void onEventMainThread(RefreshOrderStateEvent event) {
        if (StringUtils.isEqual(order.orderId, event.orderId)) {
            if (103 == event.op) {
                showPriceView();
            } else if (106 == event.op) {
                showReturnMoneyView();
            } else if (309 == event.op) {
                haveEndAddr = true;
                reQueryOrder();
                queryDriverLoc();

            } else if (110 == event.op) {
                reQueryOrder();
            } else {
                showStateView();
                showPayStateView();
                showMoneyReturnStateView();
            }
        }
    }



    /**
     * The base handling runs first. Cash reports channel 2 and credit reports channel 3, both with
     * biz 1 and a second argument of 2, and the reply arrives as ReportPayStateEvent.
     */
    @Override
    protected void onConfirmDlgOk(DialogInterface dialog, int which, int bizCode) {
        super.onConfirmDlgOk(dialog, which, bizCode);
        switch (bizCode) {
            case 107:
                confirmRecMoney();
                break;
            case CONFIRM_GOODS:
                OrderManager.getInstance().confirmGoods(order.orderId);
                break;
            case PAY_WITCH_CASH: {
                PayInfo payInfo=new PayInfo();
                payInfo.orderId=order.orderId;
                payInfo.chanel=2;
                payInfo.biz=1;
                PayManager.getInstance().reportPayState(payInfo, 2);
            }
            break;
            case PAY_WITH_CREDIT: {
                PayInfo payInfo=new PayInfo();
                payInfo.orderId=order.orderId;
                payInfo.chanel=3;
                payInfo.biz=1;
                PayManager.getInstance().reportPayState(payInfo, 2);
            }
            break;
        }
    }

    private void confirmRecMoney() {
        OrderManager.getInstance().confirmReceiveMoney(order.orderId);
    }

    /**
     * Request codes are the view ids of the buttons that started each screen, so only pay and
     * cancel results are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (R.id.pay_order == requestCode) {
            onPayOnlineResult(resultCode, data);
        } else if (R.id.cancel_order == requestCode) {
            onResultCancelOrder(resultCode);
        }
    }

    private void onResultCancelOrder(int resultCode) {
        // Any result other than RESULT_OK stops the countdown, hides the waiting panels, turns
        // off the location layer and re-enables pull-to-refresh.
        if (RESULT_OK != resultCode) {
            stopCountDown();
            UiUtils.gone(progressLayout, timeOutLayout, bookingOrderSuccesLayout);
            mBaiduMap.setMyLocationEnabled(false);
            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Result code 2 is a completed payment. Code 1 only marks the order as payState 1 without
     * redrawing, and any other code is ignored.
     */
    private void onPayOnlineResult(int resultCode, Intent data) {
        if (2 == resultCode) {
            onPaySuccess();
        } else if (1 == resultCode) {
            order.payState = 1;
        }
    }

    /**
     * Shared by the pay screen result and ReportPayStateEvent. It marks the order paid, redraws,
     * and opens the evaluation screen immediately.
     */
    private void onPaySuccess(){
        order.payState = 2;
        showStateView();
        showPayStateView();
        goEvaluate();
    }

    /**
     * When the query could not be sent, the pull-to-refresh spinner is closed after a delay;
     * otherwise QueryOrderEvent closes it.
     */
    @Override
    protected void reQueryOrder() {
        if (!OrderManager.getInstance().queryOrder(orderId, 3)) {
            closeRefreshViewDelay();
        }
    }

    /**
     * Pull-to-refresh is disabled while waiting for a driver, the count display is reset to 0, and
     * the countdown starts.
     */
    public void showProgressView() {
        UiUtils.visible(progressLayout);
        UiUtils.gone(timeOutLayout, bookingOrderSuccesLayout);
        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        setPushProgress(0);
        startCountDown();
    }

    /**
     * Shows the timeout panel and redraws the state views, which decide which buttons remain.
     */
    private void showTimeoutView() {
        UiUtils.visible(timeOutLayout);
        UiUtils.gone(progressLayout, bookingOrderSuccesLayout);
        showStateView();
    }

    /**
     * Hides all waiting panels, re-enables pull-to-refresh and asks for the driver's location to
     * update the map.
     */
    public void showOrderGrabedView() {
        UiUtils.gone(progressLayout, timeOutLayout, bookingOrderSuccesLayout);
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        queryDriverLoc();
    }

    /**
     * Only reports the timeout; ReportTimeoutEvent decides whether the order really timed out or a
     * driver was found.
     */
    private void onTimeout() {
        OrderManager.getInstance().reportTimeOut(orderId);
    }

    /**
     * The timer is built once with the TIME_OUT_MILS value at that moment and ticks every second;
     * later calls restart the same timer. sec is the total seconds left, not the seconds within
     * the minute, so 125000 ms left gives min 2 and sec 125.
     */
    private void startCountDown() {
        if (timer == null) {
            timer = new CountDownTimer(TIME_OUT_MILS, 1000) {
                String countDownStr;
                @Override
                public void onTick(long millisUntilFinished) {
                    int min = (int) (millisUntilFinished / 60000);
                    int sec = (int) (millisUntilFinished / 1000);
                    countDownStr = getString(R.string.wait_for_grab_countdown, sec);
                    pushProgressCutdown.setText(Html.fromHtml(countDownStr));
                    queryPushProgress(min, sec);
                }

                @Override
                public void onFinish() {
                    onTimeout();
                }
            };
        }
        // Resetting the interval on every start makes each countdown begin polling every second
        // again.
        QUERY_TIMING_IN_SEC = 1;
        timer.start();
    }

    /**
     * A null timer means the countdown never started, so there is nothing to cancel.
     */
    private void stopCountDown() {
        if (null != timer) {
            timer.cancel();
        }
    }

    // During the first minute the polling interval doubles after each query; afterwards poll every 20 seconds.
    private void queryPushProgress(int minLeft, int secLeft) {
        // With TIME_OUT_MINS = 3 the first minute is min 2. If the first tick reads sec 179 and
        // every second ticks, queries go out at 179, 178, 176, 168, 160 and 128 as the interval
        // grows 1, 2, 4, 8, 16, 32, 64. After that, queries go out at multiples of 20 seconds such
        // as 100, 80 and 60.
        boolean queryTag;
        if (minLeft == (TIME_OUT_MINS - 1)) {
            queryTag = (0 == (secLeft % QUERY_TIMING_IN_SEC));
            QUERY_TIMING_IN_SEC = queryTag ? (QUERY_TIMING_IN_SEC * 2) : QUERY_TIMING_IN_SEC;
        } else {
            queryTag = (0 == (secLeft % 20));
        }
        if (queryTag) {
            OrderManager.getInstance().queryPushProgress(orderId, count);
        }
    }

    /**
     * With no driver id the order is still being pushed, so the count and message id are recorded;
     * a driver id means the order was grabbed, and the driver is looked up.
     */
    public void onEventMainThread(PushProgressEvent event) {
        if (0 == event.status) {
            if (StringUtils.isEmpty(event.driverId)) {
                setPushProgress(event.count);
                OrderCenter.getInstance().onPushId(event.orderId, event.msgId);
            } else {
                OrderManager.getInstance().queryGrabDriver(event.orderId, event.driverId);
            }
        }
    }

    /**
     * A driver id in the reply means a driver grabbed the order at the last moment, so it is
     * handled as a grab instead of a timeout.
     */
    public void onEventMainThread(ReportTimeoutEvent event) {

        if (StringUtils.isEmpty(event.driverId)) {
            OrderCenter.getInstance().onTimeOut(orderId);
            showTimeoutView();
        } else {
            OrderManager.getInstance().queryGrabDriver(orderId, event.driverId);
        }
    }

    /**
     * On status 0 the countdown stops before the order id is checked. The grabbed view shows only
     * when OrderCenter reports an update and the event is for this order.
     */
    public void onEventMainThread(QueryGrabDriverEvent event) {
        if (0 == event.status) {
            stopCountDown();
            boolean upd = OrderCenter.getInstance().onGrab(event.orderId, event.vehicle);
            if (upd && StringUtils.isEqual(event.orderId, order.orderId)) {
                showOrderGrabedView();
            }
        }
    }

    /**
     * No request is sent until the order has a vehicle id.
     */
    public void queryDriverLoc() {
        if (!StringUtils.isEmpty(order.vehicleId)) {
            OrderManager.getInstance().queryDriverLoc(orderId, order.vehicleId);
        }
    }

    /**
     * locateObject is set to LOCATE_DRIVER before onReceiveLocation so the driver icon is used.
     * Then showContent skips recentring on the client, because locateObject is already
     * LOCATE_DRIVER.
     */
    public void onEventMainThread(QueryDriverLocEvent event) {
        if (0 == event.status) {
            driverLnglat = new JLngLat(event.lng, event.lat);
            locateObject = LOCATE_DRIVER;
            onReceiveLocation(driverLnglat);
            showContent();
        }
    }

    /**
     * Only query type 3, the type this screen sends, is handled; both spinners close for any
     * reply.
     */
    public void onEventMainThread(QueryOrderEvent event) {
        closeNetProgressDlg();
        closeRefreshView();
        if (3 == event.query) {
            if (0 == event.status && null != event.order) {
                order = event.order;
                // A fully finished order is not cached in OrderCenter: paid (payState 2), in state
                // 6 and with money returned (moneyReturnState 2). Any order missing one of these
                // is cached.
                if (!((2 == order.payState
                        && 6 == order.orderState)
                        && 2 == order.moneyReturnState)) {
                    OrderCenter.getInstance().putOrder(order);
                }
                showContent();
                showPayChannel();
            }
            // The route is redrawn with the latest end point whenever haveEndAddr is set, after
            // the status check above.
            if (haveEndAddr) {
                endLnglat.longitude = order.endLng;
                endLnglat.latitude = order.endLat;
                showMapLoction(startLnglat, endLnglat);
            }
        }
    }

    /**
     * The count is stored so that the next queryPushProgress call sends it to the server.
     */
    private void setPushProgress(int count) {
        this.count = count;
        String title = getString(R.string.push_progress, count);
        pushProgressTitle.setText(Html.fromHtml(title));
    }


}
