package com.kp56.c.net.order;

import com.kp56.net.BaseResponse;

public class CancelOrderResponse extends BaseResponse {

	/**
	 * Uses the same state codes as UpdOrderStateResponse.orderState.
	 */
	public int orderState; // Integer, M, 订单状态：101.待接单 102.已取消
}
