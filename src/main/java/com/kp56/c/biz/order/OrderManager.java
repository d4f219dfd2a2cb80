/*
 * Sends the client's order operations to the server as asynchronous POST requests through one
 * shared instance. Each public method builds a typed request body and pairs it with a listener.
 * RequestBuilder turns them into a GsonRequest for the single action URL, and NetworkManager runs
 * it. Results never come back through a return value; the listener receives them later. Most
 * methods first ask ConnectivityChecker whether the network is down, and if so either return false
 * or skip the call; calcPrice, reportTimeOut and queryPushProgress send without that check.
 */
package com.kp56.c.biz.order;

import com.android.volley.DefaultRetryPolicy;
import com.jframe.network.volleyEx.GsonRequest;
import com.kp56.c.net.order.AddFamiliarDriverRequest;
import com.kp56.c.net.order.CalcPriceRequest;
import com.kp56.c.net.order.CalcPriceResponse;
import com.kp56.c.net.order.CancelOrderRequest;
import com.kp56.c.net.order.CancelOrderResponse;
import com.kp56.c.net.order.CreateOrderRequest;
import com.kp56.c.net.order.CreateOrderResponse;
import com.kp56.c.net.order.DelFamiliarDriverRequest;
import com.kp56.c.net.order.EvaluationRequest;
import com.kp56.c.net.order.ModifyMoneyRequest;
import com.kp56.c.net.order.ModifyPriceRequest;
import com.kp56.c.net.order.PushProgressRequest;
import com.kp56.c.net.order.PushProgressResponse;
import com.kp56.c.net.order.QueryDriverLocRequest;
import com.kp56.c.net.order.QueryDriverLocResponse;
import com.kp56.c.net.order.QueryFamiliarDriverRequest;
import com.kp56.c.net.order.QueryFamiliarDriverResponse;
import com.kp56.c.net.order.QueryGrabDriverRequest;
import com.kp56.c.net.order.QueryGrabDriverResponse;
import com.kp56.c.net.order.QueryLotteryRequest;
import com.kp56.c.net.order.QueryLotteryResponse;
import com.kp56.c.net.order.QueryOrderListRequest;
import com.kp56.c.net.order.QueryOrderRequest;
import com.kp56.c.net.order.QueryOrderResponse;
import com.kp56.c.net.order.QueryOrderStateRequest;
import com.kp56.c.net.order.QueryOrderStateResponse;
import com.kp56.c.net.order.QueryVehicleAroundRequest;
import com.kp56.c.net.order.QueryVehicleAroundResponse;
import com.kp56.c.net.order.ReceMoneyRequest;
import com.kp56.c.net.order.ReceMoneyResponse;
import com.kp56.c.net.order.ReportTimeOutRequest;
import com.kp56.c.net.order.ReportTimeOutResponse;
import com.kp56.c.net.order.UpdOrderStateRequest;
import com.kp56.c.net.order.UpdOrderStateResponse;
import com.kp56.cfg.ServerConfigs;
import com.kp56.model.order.EvaluationD;
import com.kp56.model.order.Order;
import com.kp56.net.BaseResponse;
import com.kp56.net.ConnectivityChecker;
import com.kp56.net.KpSession;
import com.kp56.net.NetworkManager;
import com.kp56.net.RequestBuilder;
import com.kp56.net.order.QueryOrderListResponse;

/**
 * Holds no per-call state beyond the two fields set in the constructor, and every call creates its
 * own request, listener and builder, so several requests can be in flight at once.
 */
public class OrderManager {

	private NetworkManager network;

	/**
	 * Every request below is sent to this one URL; the calls differ only in body object, response
	 * class and listener. It is read from ServerConfigs once, when the singleton is built.
	 */
	private String url;

	/**
	 * Private so that the only instance is the one InstanceHolder creates.
	 */
	private OrderManager() {
		this.network = NetworkManager.getInstance();
		this.url = ServerConfigs.ACTION_URL;
	}

	/**
	 * The first call triggers InstanceHolder's class initialization, which constructs the
	 * instance; later calls return the same object.
	 */
	public static OrderManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 计算价格
	 * 
	 * @param order
	 */
	public void calcPrice(Order order) {
		// Sent with no connectivity check and no return value, so the outcome reaches the caller
		// only through CalcPriceListener.
		CalcPriceRequest req = new CalcPriceRequest(order);
		CalcPriceListener lsn = new CalcPriceListener();
		RequestBuilder<CalcPriceResponse> builder = new RequestBuilder<CalcPriceResponse>();
		// setLsn and setErrLsn get the same object, so one listener handles both a parsed response
		// and a transport failure; every method below follows this pattern.
		GsonRequest<CalcPriceResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(CalcPriceResponse.class).setLsn(lsn).setErrLsn(lsn).create();
		network.doRequest(request);
	}

	/**
	 * 修改价格
	 * 
	 * @param order
	 * @param modifyPrice
	 */
	public boolean modifyPrice(Order order, String modifyPrice) {
		// true only means the request was handed to NetworkManager; the server's verdict reaches
		// ModifyPriceListener later. false means the connectivity check reported no network and
		// nothing was sent.
		boolean result = true;
		if (ConnectivityChecker.isNetUnconnect(true)) {
			result = false;
		} else {
			ModifyPriceRequest req = new ModifyPriceRequest(order, modifyPrice);
			// The listener receives the request object itself, so its callback has the submitted
			// values at hand.
			ModifyPriceListener lsn = new ModifyPriceListener(req);
			RequestBuilder<BaseResponse> builder = new RequestBuilder<BaseResponse>();
			GsonRequest<BaseResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(BaseResponse.class).setLsn(lsn).setErrLsn(lsn)
					.create();
			network.doRequest(request);
		}
		return result;
	}
	
	/**
	 * 修改退款金额
	 * @param orderId
	 * @return
	 */
	public boolean modifyReturnMoney(String orderId,String returnMoney){
		// Same return contract as modifyPrice; the amount is forwarded as the caller's string with
		// no parsing or checking here.
		boolean result = true;
		if (ConnectivityChecker.isNetUnconnect(true)) {
			result = false;
		} else {
			ModifyMoneyRequest req = new ModifyMoneyRequest(orderId,returnMoney);
			ModifyMoneyListener lsn = new ModifyMoneyListener(req);
			RequestBuilder<BaseResponse> builder = new RequestBuilder<BaseResponse>();
			GsonRequest<BaseResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(BaseResponse.class).setLsn(lsn).setErrLsn(lsn).create();
			network.doRequest(request);
		}
		return result;
	}
	
	/**
	 * 确认收到金钱
	 * @param orderId
	 * @return
	 */
	public boolean confirmReceiveMoney(String orderId){
		boolean result = true;
		if (ConnectivityChecker.isNetUnconnect(true)) {
			result = false;
		} else {
			ReceMoneyRequest req = new ReceMoneyRequest(orderId);
			// This listener is keyed by the order id rather than by the request object.
			ReceMoneyListener lsn = new ReceMoneyListener(orderId);
			RequestBuilder<ReceMoneyResponse> builder = new RequestBuilder<ReceMoneyResponse>();
			GsonRequest<ReceMoneyResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(ReceMoneyResponse.class).setLsn(lsn).setErrLsn(lsn).create();
			network.doRequest(request);
		}
		return result;
	}
	
	/**
	 * C端下单（可强制）
	 * @param order
	 * @param force
	 * @return
	 */
	public boolean createOrder(Order order, boolean force,String vids) {
		// Returns false only when offline; otherwise true, even if the server later rejects the
		// order.
		boolean result = true;
		if (ConnectivityChecker.isNetUnconnect(true)) {
			result = false;
		} else {
			// Overwrites the caller's sender name and phone with the logged-in account's values
			// before the request is built. The passed Order stays changed after the call. These
			// writes happen only in the online branch, so an offline attempt leaves the Order
			// untouched.
			order.senderName = KpSession.getInstance().getOnlineAccount().name;
			order.senderPhone = KpSession.getInstance().getOnlineAccount().phone;
			// force and vids are forwarded as given; neither is inspected here.
			CreateOrderRequest req = new CreateOrderRequest(order, force,vids);
			CreateOrderListener lsn = new CreateOrderListener();
			RequestBuilder<CreateOrderResponse> builder = new RequestBuilder<CreateOrderResponse>();
			GsonRequest<CreateOrderResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(CreateOrderResponse.class).setLsn(lsn).setErrLsn(lsn).create();
			// Replaces the request's retry policy with a fresh Volley DefaultRetryPolicy, which
			// uses Volley's default timeout, retry count and backoff. No other method here sets a
			// policy explicitly, so they keep whatever RequestBuilder assigns.
			request.setRetryPolicy(new DefaultRetryPolicy());
			network.doRequest(request);
		}
		return result;
	}

	/**
	 * Cancels an order with a free-text reason. false means offline and nothing sent; true means
	 * the cancel request was queued.
	 */
	public boolean cancelOrder(String orderId, String cancelReason) {
		boolean result = true;
		if (ConnectivityChecker.isNetUnconnect(true)) {
			result = false;
		} else {
			CancelOrderRequest cancelOrderReq = new CancelOrderRequest(orderId, cancelReason);
			// The order id goes to the listener so its callback knows which order the reply is
			// about.
			CancelOrderListener lsn = new CancelOrderListener(orderId);
			RequestBuilder<CancelOrderResponse> builder = new RequestBuilder<CancelOrderResponse>();
			GsonRequest<CancelOrderResponse> request = builder.setPOST().setUrl(url).setBody(cancelOrderReq).setRespClazz(CancelOrderResponse.class).setLsn(lsn).setErrLsn(lsn)
					.create();
			network.doRequest(request);
		}
		return result;
	}

	/**
	 * 确认收货; on success UpdOrderStateListener updates OrderCenter and posts a refresh.
	 */
	public boolean confirmGoods(String orderId) {
		boolean result = true;
		if (ConnectivityChecker.isNetUnconnect(true)) {
			result = false;
		} else {
			// Confirming receipt is sent as a generic state update with the fixed code 201, not as
			// a dedicated request type.
			UpdOrderStateRequest req = new UpdOrderStateRequest(orderId, 201);
			UpdOrderStateListener lsn = new UpdOrderStateListener(req);
			RequestBuilder<UpdOrderStateResponse> builder = new RequestBuilder<UpdOrderStateResponse>();
			GsonRequest<UpdOrderStateResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(UpdOrderStateResponse.class).setLsn(lsn).setErrLsn(lsn).create();
			network.doRequest(request);
		}
		return result;
	}

	/**
	 * 上报超时
	 * @param orderId
	 */
	public void reportTimeOut(String orderId) {
		// No connectivity check: even offline the request is submitted, and its outcome is left to
		// ReportTimeOutListener.
		ReportTimeOutRequest req = new ReportTimeOutRequest(orderId);
		ReportTimeOutListener lsn = new ReportTimeOutListener(orderId);
		RequestBuilder<ReportTimeOutResponse> builder = new RequestBuilder<ReportTimeOutResponse>();
		GsonRequest<ReportTimeOutResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(ReportTimeOutResponse.class).setLsn(lsn).setErrLsn(lsn).create();
		network.doRequest(request);
	}

	/**
	 * 添加常用司机
	 * @param driverPhone
	 * @return
	 */
	public boolean addFamiliarDriver(String driverPhone) {
		boolean result = true;
		if (ConnectivityChecker.isNetUnconnect(true)) {
			result = false;
		} else {
			// Drivers are added by phone number here but removed by id in delFamiliarDriver.
			AddFamiliarDriverRequest req = new AddFamiliarDriverRequest(driverPhone);
			AddFamiliarDriverListener lsn = new AddFamiliarDriverListener();
			RequestBuilder<BaseResponse> builder = new RequestBuilder<BaseResponse>();
			GsonRequest<BaseResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(BaseResponse.class).setLsn(lsn).setErrLsn(lsn).create();
			network.doRequest(request);
		}
		return result;
	}

	/**
	 * 删除常用司机
	 * @param driverId
	 * @return
	 */
	public boolean delFamiliarDriver(String driverId) {
		boolean result = true;
		if (ConnectivityChecker.isNetUnconnect(true)) {
			result = false;
		} else {
			DelFamiliarDriverRequest req = new DelFamiliarDriverRequest(driverId);
			DelFamiliarDriverListener lsn = new DelFamiliarDriverListener();
			RequestBuilder<BaseResponse> builder = new RequestBuilder<BaseResponse>();
			GsonRequest<BaseResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(BaseResponse.class).setLsn(lsn).setErrLsn(lsn).create();
			network.doRequest(request);
		}
		return result;
	}

	/**
	 * 查询常用司机
	 * @param query
	 * @param offset
	 * @param pageSize
	 * @return
	 */
	public boolean queryFamiliarDriver(int query, int offset, int pageSize) {
		boolean result = true;
		if (ConnectivityChecker.isNetUnconnect(true)) {
			result = false;
		} else {
			// Only offset and pageSize go into the body. query is never sent; it goes to the
			// listener, which copies it onto every event it posts so that subscribers can tell
			// which call a result answers.
			QueryFamiliarDriverRequest req = new QueryFamiliarDriverRequest(offset, pageSize);
			QueryFamiliarDriverListener lsn = new QueryFamiliarDriverListener(query);
			RequestBuilder<QueryFamiliarDriverResponse> builder = new RequestBuilder<QueryFamiliarDriverResponse>();
			GsonRequest<QueryFamiliarDriverResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(QueryFamiliarDriverResponse.class).setLsn(lsn).setErrLsn(lsn)
					.create();
			network.doRequest(request);
		}
		return result;
	}

	/**
	 * 查询单个订单
	 * @param orderId
	 * @return
	 */
	public boolean queryOrder(String orderId, int query) {
		boolean result = true;
		if (ConnectivityChecker.isNetUnconnect(true)) {
			result = false;
		} else {
			QueryOrderRequest queryOrderReq = new QueryOrderRequest(orderId);
			// As in queryFamiliarDriver, query only tags the resulting QueryOrderEvent; the body
			// carries just the order id.
			QueryOrderListener lsn = new QueryOrderListener(query);
			RequestBuilder<QueryOrderResponse> builder = new RequestBuilder<QueryOrderResponse>();
			GsonRequest<QueryOrderResponse> request = builder.setPOST().setUrl(url).setBody(queryOrderReq).setRespClazz(QueryOrderResponse.class).setLsn(lsn).setErrLsn(lsn).create();
			network.doRequest(request);
		}

		return result;
	}
	/**
	 * 查询订单的状态
	 * @param orderId
	 */
	public void queryOrderState(String orderId){
		// When offline this returns silently with no event and no return value, unlike the boolean
		// methods, which at least report false.
		if (!ConnectivityChecker.isNetUnconnect(true)) {
			QueryOrderStateRequest req = new QueryOrderStateRequest(orderId);
			QueryOrderStateListener lsn = new QueryOrderStateListener(req);
			RequestBuilder<QueryOrderStateResponse> builder = new RequestBuilder<QueryOrderStateResponse>();
			GsonRequest<QueryOrderStateResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(QueryOrderStateResponse.class).setLsn(lsn).setErrLsn(lsn).create();
			network.doRequest(request);
		}
	}
	/**
	 * 查询订单列表
	 * 
	 * @return
	 */
	public boolean queryOrderList(int query, int offset, int pageSize, int flag, int billType) {
		boolean result = true;
		if (ConnectivityChecker.isNetUnconnect(true)) {
			result = false;
		} else {
			// flag and billType go to the server untouched along with the paging values, while
			// query stays local as the event tag.
			QueryOrderListRequest queryOrderReq = new QueryOrderListRequest(offset, pageSize, flag, billType);
			QueryOrderListListener lsn = new QueryOrderListListener(query);
			RequestBuilder<QueryOrderListResponse> builder = new RequestBuilder<QueryOrderListResponse>();
			GsonRequest<QueryOrderListResponse> request = builder.setPOST().setUrl(url).setBody(queryOrderReq).setRespClazz(QueryOrderListResponse.class).setLsn(lsn).setErrLsn(lsn)
					.create();
			network.doRequest(request);
		}
		return result;
	}

	/**
	 * 查询抢单司机信息
	 * 
	 * @param orderId
	 * @param vehicleId
	 */
	public void queryGrabDriver(String orderId, String vehicleId) {
		if (!ConnectivityChecker.isNetUnconnect(true)) {
			QueryGrabDriverRequest queryVehicleReq = new QueryGrabDriverRequest(orderId, vehicleId);
			// Both ids also go to the listener. It tags every event with orderId and stores
			// vehicleId as the resulting Vehicle's driverId.
			QueryGrabDriverListener lsn = new QueryGrabDriverListener(orderId, vehicleId);
			RequestBuilder<QueryGrabDriverResponse> builder = new RequestBuilder<QueryGrabDriverResponse>();
			GsonRequest<QueryGrabDriverResponse> request = builder.setPOST().setUrl(url).setBody(queryVehicleReq).setRespClazz(QueryGrabDriverResponse.class).setLsn(lsn).setErrLsn(lsn)
					.create();
			network.doRequest(request);
		}
	}

	/**
	 * 查询司机当前位置
	 * 
	 * @param orderId
	 * @param vehicleId
	 */
	public void queryDriverLoc(String orderId, String vehicleId) {
		if (!ConnectivityChecker.isNetUnconnect(true)) {
			QueryDriverLocRequest queryDriverLocReq = new QueryDriverLocRequest(orderId, vehicleId);
			// This listener carries no ids, so its events hold only the response or a status code.
			QueryDriverLocListener lsn = new QueryDriverLocListener();
			RequestBuilder<QueryDriverLocResponse> builder = new RequestBuilder<QueryDriverLocResponse>();
			GsonRequest<QueryDriverLocResponse> request = builder.setPOST().setUrl(url).setBody(queryDriverLocReq).setRespClazz(QueryDriverLocResponse.class).setLsn(lsn).setErrLsn(lsn)
					.create();
			network.doRequest(request);
		}
	}

	/**
	 * 推送进度查询
	 * 
	 * @param orderId
	 * @param pushSeq
	 */
	public void queryPushProgress(String orderId, int pushSeq) {
		// The push id comes from OrderCenter's per-order state rather than from the caller. Like
		// calcPrice, this method skips the connectivity check.
		String pushId = OrderCenter.getInstance().getPushId(orderId);
		PushProgressRequest req = new PushProgressRequest(orderId, pushId, pushSeq);
		PushProgressListener lsn = new PushProgressListener(req);
		RequestBuilder<PushProgressResponse> builder = new RequestBuilder<PushProgressResponse>();
		GsonRequest<PushProgressResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(PushProgressResponse.class).setLsn(lsn).setErrLsn(lsn).create();
		network.doRequest(request);
	}

	/**
	 * 评价
	 * @param order
	 * @param eval
	 */
	public void evaluate(Order order, EvaluationD eval) {
		if (!ConnectivityChecker.isNetUnconnect(true)) {
			// When offline, the evaluation is dropped without any signal to the caller.
			EvaluationRequest evaluationReq = new EvaluationRequest(order, eval);
			EvaluationListener lsn = new EvaluationListener();
			RequestBuilder<BaseResponse> builder = new RequestBuilder<BaseResponse>();
			GsonRequest<BaseResponse> request = builder.setPOST().setUrl(url).setBody(evaluationReq).setRespClazz(BaseResponse.class).setLsn(lsn).setErrLsn(lsn).create();
			network.doRequest(request);
		}
	}

	/**
	 * 查询抽奖
	 * 
	 * @param userId
	 * @param billNo
	 */
	public void queryLottery(String userId, String billNo) {
		if (!ConnectivityChecker.isNetUnconnect(true)) {
			QueryLotteryRequest queryLotteryReq = new QueryLotteryRequest(userId, billNo);
			QueryLotteryListener lsn = new QueryLotteryListener();
			RequestBuilder<QueryLotteryResponse> builder = new RequestBuilder<QueryLotteryResponse>();
			GsonRequest<QueryLotteryResponse> request = builder.setPOST().setUrl(url).setBody(queryLotteryReq).setRespClazz(QueryLotteryResponse.class).setLsn(lsn).setErrLsn(lsn).create();
			network.doRequest(request);
		}
	}

	/**
	 * 查询周围车辆
	 * 
	 * @param lat
	 * @param lng
	 */
	public void queryVehicleAround(double lat, double lng) {
		if (!ConnectivityChecker.isNetUnconnect(true)) {
			// The coordinates are passed straight through, with no range check.
			QueryVehicleAroundRequest req = new QueryVehicleAroundRequest(lat, lng);
			QueryVehicleAroundListener lsn = new QueryVehicleAroundListener();
			RequestBuilder<QueryVehicleAroundResponse> builder = new RequestBuilder<QueryVehicleAroundResponse>();
			GsonRequest<QueryVehicleAroundResponse> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(QueryVehicleAroundResponse.class).setLsn(lsn).setErrLsn(lsn).create();
			network.doRequest(request);
		}
	}

	/**
	 * Lazy-holder singleton: the JVM initializes this nested class once, on its first use from
	 * getInstance, so concurrent first calls still receive the same instance.
	 */
	private static class InstanceHolder {
		private static OrderManager instance = new OrderManager();
	}
}
