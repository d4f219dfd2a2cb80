/*
 * Relays a driver-location reply to EventBus as a QueryDriverLocEvent. Status 0 wraps the whole
 * response; any other status, or a network error, produces an event that holds only the code.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.QueryDriverLocEvent;
import com.kp56.c.net.order.QueryDriverLocResponse;

import de.greenrobot.event.EventBus;

public class QueryDriverLocListener extends BaseResponseListener implements Response.Listener<QueryDriverLocResponse> {

	@Override
	public void onResponse(QueryDriverLocResponse response) {
		dealCommnBiz(response);
		QueryDriverLocEvent event = null;
		if (response.status == 0) {
			event = new QueryDriverLocEvent(response, 0);
		} else {
			event = new QueryDriverLocEvent(response.status);
		}

		EventBus.getDefault().post(event);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		// The network-layer errorCode goes through the same single-int constructor used for server
		// statuses, so subscribers read both kinds of failure the same way.
		QueryDriverLocEvent event = new QueryDriverLocEvent(errorCode);
		EventBus.getDefault().post(event);
	}

}
