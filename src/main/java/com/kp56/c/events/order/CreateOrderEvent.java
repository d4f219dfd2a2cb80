/*
 * Event with the result of creating an order (下单). The response status chooses whether order
 * details or the error message are copied.
 */
package com.kp56.c.events.order;

import com.kp56.c.net.order.CreateOrderResponse;
import com.kp56.events.BaseResponseEvent;

/**
 * 下单通知
 */
public class CreateOrderEvent extends BaseResponseEvent {
	/**
	 * Status value 88, which callers can compare with status.
	 */
	public static final int STATUS_MAY_DUPLICATE = 88;
	public String orderId;
	public String orderCode;
	public int orderState;
	public boolean now;
	public CreateOrderEvent(CreateOrderResponse resp) {
		this.status = resp.status;
		// Status 0 copies the order id, code, state and now flag; any other status copies only
		// errorMsg, and the order fields stay null, 0 or false.
		if(resp.status==0){
			this.orderId = resp.orderId;
			this.orderCode = resp.orderCode;
			this.orderState = resp.orderState;
			this.now = resp.now;
		}else{
			this.errorMsg = resp.errorMsg;
		}
	}

	public CreateOrderEvent(int errorStatus) {
		status = errorStatus;
	}
}
