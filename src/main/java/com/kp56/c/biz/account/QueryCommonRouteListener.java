/*
 * Turns a common-route page reply into a QueryCommonRouteEvent tagged with the caller's query
 * value.
 */
package com.kp56.c.biz.account;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.account.QueryCommonRouteEvent;
import com.kp56.c.net.accout.QueryCommonRouteResponse;

import de.greenrobot.event.EventBus;

public class QueryCommonRouteListener extends BaseResponseListener implements Response.Listener<QueryCommonRouteResponse>{
	private int query;

	public QueryCommonRouteListener(int query){
		this.query = query;
	}

	@Override
	public void onResponse(QueryCommonRouteResponse response) {
		dealCommnBiz(response);
		QueryCommonRouteEvent event;

		// On status 0 the event carries the whole response; otherwise it carries just the status.
		if (response.status == 0) {
			event = new QueryCommonRouteEvent(response.status, response);
		}else{
			event = new QueryCommonRouteEvent(response.status);
		}
		event.query = query;

		EventBus.getDefault().post(event);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		// Network failures post the error code as status, still tagged with query so receivers can
		// tell which request failed.
		QueryCommonRouteEvent event = new QueryCommonRouteEvent(errorCode);
		event.query = query;
		EventBus.getDefault().post(event);
	}
}
