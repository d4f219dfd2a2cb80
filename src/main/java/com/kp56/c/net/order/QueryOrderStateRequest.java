/*
 * Single-field request naming an order by ID; its transaction name TQueryOrderState has no C after
 * the T.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

public class QueryOrderStateRequest extends BaseRequest {

	public QueryOrderStateRequest(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public String getTrsName() {
		return "TQueryOrderState";
	}

	public String orderId;// String, M, 订单ID
}
