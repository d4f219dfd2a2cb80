/*
 * Posts a single-order reply as a QueryOrderEvent on the default EventBus. Every outcome,
 * including network errors, is stamped with the caller's query tag, so subscribers can match any
 * result to the call that asked for it.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.net.order.QueryOrderResponse;
import com.kp56.events.order.QueryOrderEvent;

import de.greenrobot.event.EventBus;

public class QueryOrderListener extends BaseResponseListener implements Response.Listener<QueryOrderResponse> {

	/**
	 * Echoed onto the event unchanged; this class never reads it otherwise.
	 */
	private int query;

	public QueryOrderListener(int query) {
		this.query = query;
	}

	@Override
	public void onResponse(QueryOrderResponse response) {
		dealCommnBiz(response);
		QueryOrderEvent event = null;
		// Status 0 carries the order; any other status carries only the code.
		if (response.status == 0) {
			// Only the order inside the response is attached, not the whole response.
			event = new QueryOrderEvent(0, response.order);
		} else {
			event = new QueryOrderEvent(response.status);
		}
		event.query = this.query;
		EventBus.getDefault().post(event);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		QueryOrderEvent event = new QueryOrderEvent(errorCode);
		event.query = this.query;
		EventBus.getDefault().post(event);
	}

}
