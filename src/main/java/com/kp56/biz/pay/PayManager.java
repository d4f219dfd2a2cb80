/*
 * Sends payment-state reports and ticket queries to the server and turns their replies into
 * EventBus events. Each request is built with RequestBuilder as a POST to the action URL and
 * handed to NetworkManager. One listener object serves as both the success and the error listener,
 * so subscribers get the same event type whether the reply arrived or the network failed. An
 * online payment result is first broadcast, then reported to the server when the money was taken.
 */
package com.kp56.biz.pay;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.jframe.network.volleyEx.GsonRequest;
import com.kp56.cfg.ServerConfigs;
import com.kp56.events.pay.OnlinePayResultEvent;
import com.kp56.events.pay.QueryTicketEvent;
import com.kp56.events.pay.ReportPayStateEvent;
import com.kp56.model.pay.PayInfo;
import com.kp56.net.ConnectivityChecker;
import com.kp56.net.NetworkManager;
import com.kp56.net.RequestBuilder;
import com.kp56.net.pay.QueryTicketRequest;
import com.kp56.net.pay.QueryTicketResponse;
import com.kp56.net.pay.ReportPayStateRequest;
import com.kp56.net.pay.ReportPayStateResponse;

import de.greenrobot.event.EventBus;

/**
 * 支付管理: reports pay states to the server (ReportPayStateEvent), spreads online payment results
 * (OnlinePayResultEvent) and lists the customer's tickets (QueryTicketEvent).
 */
public class PayManager {

	/** 上报状态: 线上支付完成 */
	public static final int STATE_ONLINE_PAID = 3;

	/**
	 * The holder class is loaded, and the single PayManager built, on the first getInstance call.
	 */
	private static class InstanceHolder {
		private static final PayManager instance = new PayManager();
	}

	public static PayManager getInstance() {
		return InstanceHolder.instance;
	}

	private PayManager() {
	}

	/**
	 * 上报支付状态 c for the payment; returns false, sending nothing, when there is no network.
	 */
	public boolean reportPayState(PayInfo payInfo, int c) {
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;
		ReportPayStateRequest req = new ReportPayStateRequest(payInfo, c);
		// The listener keeps the request so the resulting event can tell subscribers which payment
		// and state it answers.
		ReportPayStateListener lsn = new ReportPayStateListener(req);
		GsonRequest<ReportPayStateResponse> request = new RequestBuilder<ReportPayStateResponse>().setPOST()
				.setUrl(ServerConfigs.ACTION_URL).setBody(req).setRespClazz(ReportPayStateResponse.class)
				.setLsn(lsn).setErrLsn(lsn).create();
		NetworkManager.getInstance().doRequest(request);
		// True means only that the request was queued; the outcome arrives later as a
		// ReportPayStateEvent.
		return true;
	}

	/**
	 * 在线支付结束: posts OnlinePayResultEvent; money the channel took (payState 1, to be confirmed)
	 * is reported to the server as STATE_ONLINE_PAID.
	 */
	public void onOnlinePayResult(PayInfo payInfo, int payState) {
		// Posted for every payState, before any report, so the UI hears the result even when no
		// report is sent.
		EventBus.getDefault().post(new OnlinePayResultEvent(payInfo, payState));
		if (1 == payState) {
			reportPayState(payInfo, STATE_ONLINE_PAID);
		}
	}

	/**
	 * 查询优惠券; returns false, sending nothing, when there is no network.
	 */
	public boolean queryTickets() {
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;
		QueryTicketListener lsn = new QueryTicketListener();
		GsonRequest<QueryTicketResponse> request = new RequestBuilder<QueryTicketResponse>().setPOST()
				.setUrl(ServerConfigs.ACTION_URL).setBody(new QueryTicketRequest())
				.setRespClazz(QueryTicketResponse.class).setLsn(lsn).setErrLsn(lsn).create();
		NetworkManager.getInstance().doRequest(request);
		return true;
	}

	private static class ReportPayStateListener extends BaseResponseListener implements
			Response.Listener<ReportPayStateResponse> {
		private final ReportPayStateRequest req;

		ReportPayStateListener(ReportPayStateRequest req) {
			this.req = req;
		}

		@Override
		public void onResponse(ReportPayStateResponse resp) {
			dealCommnBiz(resp);
			ReportPayStateEvent ev = new ReportPayStateEvent(req, resp.status, resp.errorMsg);
			ev.ticketId = resp.ticketId;
			EventBus.getDefault().post(ev);
		}

		@Override
		protected void onNetWorkError(int errorCode, String msg) {
			// On a network failure the error code takes the status slot and no ticket id is set.
			EventBus.getDefault().post(new ReportPayStateEvent(req, errorCode, msg));
		}
	}

	private static class QueryTicketListener extends BaseResponseListener implements
			Response.Listener<QueryTicketResponse> {
		@Override
		public void onResponse(QueryTicketResponse resp) {
			dealCommnBiz(resp);
			// A ticket list goes out only with status 0; any other status, including a network
			// error, delivers null.
			EventBus.getDefault().post(new QueryTicketEvent(resp.status, resp.errorMsg,
					resp.status == 0 ? resp.ticketList : null));
		}

		@Override
		protected void onNetWorkError(int errorCode, String msg) {
			EventBus.getDefault().post(new QueryTicketEvent(errorCode, msg, null));
		}
	}
}
