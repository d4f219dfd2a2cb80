/*
 * Receives the reply to an order-state query and only passes it through the base class's common
 * handling (dealCommnBiz); it posts no event, and network errors are ignored.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.net.order.QueryOrderStateRequest;
import com.kp56.c.net.order.QueryOrderStateResponse;

public class QueryOrderStateListener extends BaseResponseListener implements Response.Listener<QueryOrderStateResponse>{

	private QueryOrderStateRequest req;
	public QueryOrderStateListener(QueryOrderStateRequest rq){
		super();
		this.req = rq;
	}
	
	@Override
	public void onResponse(QueryOrderStateResponse response) {
		dealCommnBiz(response);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		
	}

}
