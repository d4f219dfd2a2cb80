package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.net.order.UpdOrderStateRequest;
import com.kp56.c.net.order.UpdOrderStateResponse;

/**
 * Handles the order-state update reply. It runs only the shared response handling and posts no
 * event.
 */
public class UpdOrderStateListener extends BaseResponseListener implements Response.Listener<UpdOrderStateResponse>{

	private UpdOrderStateRequest req;
	public UpdOrderStateListener(UpdOrderStateRequest rq){
		super();
		this.req = rq;
	}
	@Override
	public void onResponse(UpdOrderStateResponse response) {
		dealCommnBiz(response);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		
	}

}
