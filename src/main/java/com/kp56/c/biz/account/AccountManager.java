/*
 * Sends the customer's account and common-route requests, and reacts to login and connectivity
 * events. It is a lazily built singleton that registers itself on the default EventBus when
 * created. Each request method first checks connectivity. It then builds a POST to the inherited
 * url, using one listener object as both success and error callback, and passes it to the
 * inherited network. The listener later posts an event with the outcome. A true return only means
 * the request was handed off, not that the server accepted it.
 */
package com.kp56.c.biz.account;

import com.jframe.events.ConnectivityEvent;
import com.jframe.network.volleyEx.GsonRequest;
import com.jframe.utils.common.CollectionsUtils;
import com.kp56.biz.account.BaseAccountManager;
import com.kp56.biz.noti.BaseNotiCenter;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.c.model.account.CstmInfo;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.c.net.accout.AddCommonRouteRequest;
import com.kp56.c.net.accout.AddCommonRouteResponse;
import com.kp56.c.net.accout.QueryCommonRouteRequest;
import com.kp56.c.net.accout.QueryCommonRouteResponse;
import com.kp56.c.net.accout.QueryCstmResponse;
import com.kp56.c.net.accout.SaveCommonRouteRequest;
import com.kp56.c.net.accout.UpdCstmRequest;
import com.kp56.c.net.accout.UpdCstmResponse;
import com.kp56.c.net.accout.UpdateCommonRouteRequest;
import com.kp56.events.account.LoginEvent;
import com.kp56.model.account.Account;
import com.kp56.model.account.Ticket;
import com.kp56.net.BaseResponse;
import com.kp56.net.ConnectivityChecker;
import com.kp56.net.KpSession;
import com.kp56.net.RequestBuilder;
import com.kp56.net.account.QueryCstmRequest;

import de.greenrobot.event.EventBus;

public class AccountManager extends BaseAccountManager {

	//===================== instance =====================

	private static class InstanceHolder {
		/**
		 * Held in a nested class so the instance, and its EventBus registration, is created on the
		 * first getInstance call; class initialization guarantees this happens once even across
		 * threads.
		 */
		private static AccountManager instance = new AccountManager();
	}

	private AccountManager() {
		// Registration lets the onEvent methods below receive LoginEvent and ConnectivityEvent
		// posts for the life of the process.
		EventBus.getDefault().register(this);
	}

	public static AccountManager getInstance() {
		return InstanceHolder.instance;
	}

	//===================== requests =====================
	public boolean forceSetUserName(String userName) {
		// Returns false without sending when offline or when there is no online account with a
		// userId.
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;

		Account acct = KpSession.getInstance().getOnlineAccount();
		// check
		if (acct == null || acct.userId == null)
			return false;

		UpdCstmRequest req = new UpdCstmRequest();
		// Only the name is set; the other request fields stay as the no-argument constructor
		// leaves them.
		req.name = userName;

		UpdCstmListener lsn = new UpdCstmListener(req, false);

		RequestBuilder<UpdCstmResponse> builder = new RequestBuilder<UpdCstmResponse>();
		GsonRequest<UpdCstmResponse> request = builder.setPOST().setUrl(url)
				.setBody(req).setRespClazz(UpdCstmResponse.class).setLsn(lsn)
				.setErrLsn(lsn).create();
		network.doRequest(request);

		return true;
	}

	public void queryCstmInfo() {
		// Returns silently when offline or logged out; on success QueryCstmListener stores the
		// result and posts no event.
		if (ConnectivityChecker.isNetUnconnect(true))
			return;

		Account acct = KpSession.getInstance().getOnlineAccount();
		// check
		if (acct == null || acct.userId == null)
			return;

		QueryCstmRequest req = new QueryCstmRequest(acct.userId);
		QueryCstmListener lsn = new QueryCstmListener();

		RequestBuilder<QueryCstmResponse> builder = new RequestBuilder<QueryCstmResponse>();
		GsonRequest<QueryCstmResponse> request = builder.setPOST().setUrl(url)
				.setBody(req).setRespClazz(QueryCstmResponse.class).setLsn(lsn)
				.setErrLsn(lsn).create();
		network.doRequest(request);
	}

	public boolean updCstmInfo(CstmInfo cstmInfo) {
		// Unlike forceSetUserName, no online account is checked before sending.
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;

		// http request
		UpdCstmRequest req = new UpdCstmRequest(cstmInfo);
		UpdCstmListener lsn = new UpdCstmListener(req, false); // not force

		RequestBuilder<UpdCstmResponse> builder = new RequestBuilder<UpdCstmResponse>();
		GsonRequest<UpdCstmResponse> request = builder.setPOST().setUrl(url)
				.setBody(req).setRespClazz(UpdCstmResponse.class).setLsn(lsn)
				.setErrLsn(lsn).create();
		network.doRequest(request);

		return true;
	}

	public boolean addCommonRoute(CommonRoute newRoute, int defaultType){
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;

		AddCommonRouteRequest req = new AddCommonRouteRequest(newRoute);
		// defaultType is not sent to the server; the listener copies it onto AddCommonRouteEvent
		// so the receiver gets back the value it passed in.
		AddCommonRouteListener lsn = new AddCommonRouteListener(defaultType);

		RequestBuilder<AddCommonRouteResponse> builder = new RequestBuilder<AddCommonRouteResponse>();
		GsonRequest<AddCommonRouteResponse> request = builder.setPOST().setUrl(url)
				.setBody(req).setRespClazz(AddCommonRouteResponse.class).setLsn(lsn)
				.setErrLsn(lsn).create();
		network.doRequest(request);

		return true;
	}

	public boolean updCommonRoute(CommonRoute updRoute, int query, int defaultType){
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;

		// Update and delete share UpdateCommonRouteRequest and UpdateCommonRouteListener; only the
		// request constructor differs (full route here, id and type in delCommonRoute).
		UpdateCommonRouteRequest req = new UpdateCommonRouteRequest(updRoute);
		UpdateCommonRouteListener lsn = new UpdateCommonRouteListener(query, defaultType);

		RequestBuilder<BaseResponse> builder = new RequestBuilder<BaseResponse>();
		// Only the base status of the reply is read, so BaseResponse serves as the response class.
		GsonRequest<BaseResponse> request = builder.setPOST().setUrl(url)
				.setBody(req).setRespClazz(BaseResponse.class).setLsn(lsn)
				.setErrLsn(lsn).create();
		network.doRequest(request);

		return true;
	}

	public boolean saveCommonRoute(String orderId, String routeName){
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;

		// SaveCommonRouteListener reports the outcome with a status-only event.
		SaveCommonRouteRequest req = new SaveCommonRouteRequest(orderId, routeName);
		SaveCommonRouteListener lsn = new SaveCommonRouteListener();

		RequestBuilder<BaseResponse> builder = new RequestBuilder<BaseResponse>();
		GsonRequest<BaseResponse> request = builder.setPOST().setUrl(url)
				.setBody(req).setRespClazz(BaseResponse.class).setLsn(lsn)
				.setErrLsn(lsn).create();
		network.doRequest(request);

		return true;
	}

	public boolean delCommonRoute(String routeId, int type, int query, int defaultType){
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;

		UpdateCommonRouteRequest req = new UpdateCommonRouteRequest(routeId, type);
		UpdateCommonRouteListener lsn = new UpdateCommonRouteListener(query, defaultType);

		RequestBuilder<BaseResponse> builder = new RequestBuilder<BaseResponse>();
		GsonRequest<BaseResponse> request = builder.setPOST().setUrl(url)
				.setBody(req).setRespClazz(BaseResponse.class).setLsn(lsn)
				.setErrLsn(lsn).create();
		network.doRequest(request);

		return true;
	}

	public boolean queryCommonRoute(int query, int offSet, int count){
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;

		// offSet and count page the server query, while query stays in the listener and is echoed
		// on QueryCommonRouteEvent so the receiver can match the page to its request.
		QueryCommonRouteRequest req = new QueryCommonRouteRequest(offSet, count);
		QueryCommonRouteListener lsn = new QueryCommonRouteListener(query);

		RequestBuilder<QueryCommonRouteResponse> builder = new RequestBuilder<QueryCommonRouteResponse>();
		GsonRequest<QueryCommonRouteResponse> request = builder.setPOST().setUrl(url)
				.setBody(req).setRespClazz(QueryCommonRouteResponse.class).setLsn(lsn)
				.setErrLsn(lsn).create();
		network.doRequest(request);

		return true;
	}

	//===================== events =====================
	public void onEvent(LoginEvent event){
		// Only successful logins (status 0) trigger the follow-up work below.
		if (event.status == 0){
			if (event.hasNewTicket()){
				// A new ticket is wrapped as a Ticket of type 1 holding the event's memo and
				// handed to the shared notification center.
				Ticket ticket = new Ticket();
				ticket.memo = event.ticketMemo;
				ticket.type = 1;

				BaseNotiCenter.getInstance().notifyNewTicket(ticket);
			}
			// With FLAG_CUSTOMIZE, customizations are fetched only when none are cached, which
			// avoids a repeat query.
			if (Account.FLAG_CUSTOMIZE == event.flag &&
					CollectionsUtils.isEmpty(BizInfoManager.getInstance().getCustomizations())){
				BizInfoManager.getInstance().queryCustomizations();
			}
		}
	}

	public void onEvent(ConnectivityEvent event){
		// When connectivity returns (CONNECTED) and no one is logged in, this retries auto-login
		// with the same credential check used at startup.
		if (!KpSession.getInstance().isLoggedIn() && ConnectivityEvent.CONNECTED == event.connEvent){
			Account acct = KpSession.getInstance().getSavedAccount();
			if (acct != null && acct.userId != null && acct.tokenId != null
					&& acct.token != null) {
				loginAuto(acct);
			}
		}
	}
}
