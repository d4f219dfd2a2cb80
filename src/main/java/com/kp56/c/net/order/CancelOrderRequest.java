/*
 * Request carrying an order ID and a cancellation reason, both stored unchanged from the
 * constructor, under the transaction name TCCancelOrder.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

public class CancelOrderRequest extends BaseRequest {

	public CancelOrderRequest(String orderId, String reason) {
		this.orderId = orderId;
		this.reason = reason;
	}

	@Override
	public String getTrsName() {
		return "TCCancelOrder";
	}

	public String orderId; // String, M, 订单Id
	public String reason; // String, M, 取消原因
}
