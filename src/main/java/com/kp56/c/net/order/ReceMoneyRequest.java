/*
 * Single-field request that names an order by ID for the TCReceMoney transaction.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

public class ReceMoneyRequest extends BaseRequest {

	public ReceMoneyRequest(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public String getTrsName() {
		return "TCReceMoney";
	}

	public String orderId; // String, M, 订单ID
}
