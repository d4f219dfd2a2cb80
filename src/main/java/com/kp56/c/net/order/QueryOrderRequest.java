/*
 * Single-field request that names one order by ID for the transaction TCQueryOrder.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

/**
 * 查询订单请求
 */
public class QueryOrderRequest extends BaseRequest {

	public QueryOrderRequest(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public String getTrsName() {
		return "TCQueryOrder";
	}

	public String orderId; // String, M, 订单Id
}
