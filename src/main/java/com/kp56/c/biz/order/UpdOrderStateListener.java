package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.net.order.UpdOrderStateRequest;
import com.kp56.c.net.order.UpdOrderStateResponse;
import com.kp56.events.order.RefreshOrderStateEvent;
import com.kp56.model.order.Order;

import de.greenrobot.event.EventBus;

/**
 * Handles the order-state update reply: on success the order kept in OrderCenter takes the new
 * state and a RefreshOrderStateEvent with the request's op is posted.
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
		Order order = OrderCenter.getInstance().getOrder(req.orderId);
		if (0 == response.status && null != order) {
			order.orderState = response.orderState;
			EventBus.getDefault().post(new RefreshOrderStateEvent(req.orderId, req.op));
		}
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		
	}

}
