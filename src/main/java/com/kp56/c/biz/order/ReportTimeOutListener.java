/*
 * Reports the server's answer to an order timeout report as a ReportTimeoutEvent on the default
 * EventBus: the event gets status and driverId from a reply, or only the error code as status
 * after a network error.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.ReportTimeoutEvent;
import com.kp56.c.net.order.ReportTimeOutResponse;

import de.greenrobot.event.EventBus;

public class ReportTimeOutListener extends BaseResponseListener implements
		Response.Listener<ReportTimeOutResponse> {

	private String orderId;
	
	public ReportTimeOutListener(String orderId)
	{
		super();
		this.orderId = orderId;
	}
	
	@Override
	public void onResponse(ReportTimeOutResponse response) {
		dealCommnBiz(response);
		ReportTimeoutEvent rte = new ReportTimeoutEvent();
		// The event is posted whatever the status is, and driverId is copied exactly as the
		// response gives it.
		rte.status = response.status;
		rte.driverId = response.driverId;
		EventBus.getDefault().post(rte);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		ReportTimeoutEvent rte = new ReportTimeoutEvent();
		// driverId is not set on this path, so it keeps the event's default value.
		rte.status = errorCode;
		EventBus.getDefault().post(rte);
	}

}
