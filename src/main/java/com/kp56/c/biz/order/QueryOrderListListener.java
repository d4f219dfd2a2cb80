/*
 * Posts an order-list reply as a QueryOrderListEvent on the default EventBus. It attaches the
 * response on status 0 and only the code otherwise. The caller's query tag is stamped on success,
 * server failure and network failure alike.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.events.order.QueryOrderListEvent;
import com.kp56.net.order.QueryOrderListResponse;

import de.greenrobot.event.EventBus;

public class QueryOrderListListener extends BaseResponseListener implements Response.Listener<QueryOrderListResponse> {

	/**
	 * Tag passed in by OrderManager.queryOrderList; it is never sent to the server, only echoed so
	 * that subscribers can tell concurrent list requests apart.
	 */
	private int query;

	public QueryOrderListListener(int query) {
		this.query = query;
	}

	@Override
	public void onResponse(QueryOrderListResponse response) {
		dealCommnBiz(response);
		QueryOrderListEvent event = null;
		if (response.status == 0) {
			event = new QueryOrderListEvent(response.status, response);
		} else {
			event = new QueryOrderListEvent(response.status);
		}
		event.query = this.query;
		EventBus.getDefault().post(event);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		QueryOrderListEvent event = new QueryOrderListEvent(errorCode);
		event.query = this.query;
		EventBus.getDefault().post(event);
	}
}
