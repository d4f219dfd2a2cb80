/*
 * Posts the familiar-driver page reply as a QueryFamiliarDriverEvent on the default EventBus. On
 * status 0 the event carries the response; on other statuses and network errors it carries only
 * the code. Every event gets the caller's query tag.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.QueryFamiliarDriverEvent;
import com.kp56.c.net.order.QueryFamiliarDriverResponse;

import de.greenrobot.event.EventBus;

public class QueryFamiliarDriverListener extends BaseResponseListener implements Response.Listener<QueryFamiliarDriverResponse> {

	/**
	 * An opaque tag from the caller, echoed on every event and never sent or interpreted here.
	 */
	private int query;

	public QueryFamiliarDriverListener(int query) {
		this.query = query;
	}

	@Override
	public void onResponse(QueryFamiliarDriverResponse response) {
		dealCommnBiz(response);
		QueryFamiliarDriverEvent event = null;
		if (response.status == 0) {
			event = new QueryFamiliarDriverEvent(response.status, response);
		} else {
			event = new QueryFamiliarDriverEvent(response.status);
		}
		event.query = this.query;
		EventBus.getDefault().post(event);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		QueryFamiliarDriverEvent event = new QueryFamiliarDriverEvent(errorCode);
		event.query = this.query;
		EventBus.getDefault().post(event);
	}

}
