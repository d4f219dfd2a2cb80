/*
 * Posts a ReceMoneyEvent for the order it was built with, once per reply or network error, so
 * subscribers can match the result to that order by orderId.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.ReceMoneyEvent;
import com.kp56.c.net.order.ReceMoneyResponse;

import de.greenrobot.event.EventBus;

public class ReceMoneyListener extends BaseResponseListener implements
		Response.Listener<ReceMoneyResponse> {

	public String orderId;
	
	public ReceMoneyListener(String orderId)
	{
		super();
		this.orderId = orderId;
	}
	
	@Override
	public void onResponse(ReceMoneyResponse response) {
		dealCommnBiz(response);
		// Posted for every status, not only 0, and moneyReturnState is passed along whatever the
		// status is.
		ReceMoneyEvent rme = new ReceMoneyEvent(orderId, response.status, response.moneyReturnState);
		
		EventBus.getDefault().post(rme);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		// This path has no moneyReturnState, and the network error code takes the place of the
		// server status.
		ReceMoneyEvent rme = new ReceMoneyEvent(orderId, errorCode);
		
		EventBus.getDefault().post(rme);
	}

}
