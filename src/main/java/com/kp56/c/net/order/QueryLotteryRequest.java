/*
 * Request for TCQueryLottery that pairs a user ID with an order ID; the constructor takes userId
 * first.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

public class QueryLotteryRequest extends BaseRequest {

	public QueryLotteryRequest(String userId, String orderId) {
		this.userId = userId;
		this.orderId = orderId;
	}

	@Override
	public String getTrsName() {
		return "TCQueryLottery";
	}

	public String userId; // String, M, 用户ID
	public String orderId; // String, M, 订单Id
}
