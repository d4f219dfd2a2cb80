/*
 * Turns the reply to a push-progress query into a PushProgressEvent on the default EventBus. Each
 * event is tagged with the order id from the request the listener was built with. Success,
 * server-side failure and network failure all reach subscribers as this one event type.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.PushProgressEvent;
import com.kp56.c.net.order.PushProgressRequest;
import com.kp56.c.net.order.PushProgressResponse;

import de.greenrobot.event.EventBus;

public class PushProgressListener extends BaseResponseListener implements Response.Listener<PushProgressResponse> {

	private PushProgressRequest req;

	public PushProgressListener(PushProgressRequest req) {
		this.req = req;
		// Clears the inherited toastErr flag for this listener.
		toastErr = false;
	}

	@Override
	public void onResponse(PushProgressResponse response) {
		dealCommnBiz(response);
		PushProgressEvent event = null;
		if (response.status == 0) {
			event = new PushProgressEvent(response, 0);
		} else {
			event = new PushProgressEvent(response.status);
		}
		// Set after either branch, so subscribers can match even a failed result to its order.
		event.orderId = req.orderId;
		EventBus.getDefault().post(event);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		PushProgressEvent event = new PushProgressEvent(errorCode);
		event.orderId = req.orderId;
		EventBus.getDefault().post(event);
	}

}
