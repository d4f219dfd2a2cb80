package com.kp56.c.net.order;

import com.kp56.net.BaseResponse;

/**
 * 更新订单状态返回
 */
public class UpdOrderStateResponse extends BaseResponse {

	/**
	 * Uses the same codes as CancelOrderResponse.orderState.
	 */
	public int orderState; // Integer, M, 订单状态 101.待接单 102.已取消
}
