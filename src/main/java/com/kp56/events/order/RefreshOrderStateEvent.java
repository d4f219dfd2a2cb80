package com.kp56.events.order;

/**
 * 订单状态已在OrderCenter中更新; op is the push op or operation code that changed it.
 */
public class RefreshOrderStateEvent {

	public String orderId;
	public int op;

	public RefreshOrderStateEvent(String orderId, int op) {
		this.orderId = orderId;
		this.op = op;
	}
}
