package com.kp56.c.net.order;

import com.kp56.model.order.Order;
import com.kp56.net.BaseResponse;

/**
 * 查询订单返回
 */
public class QueryOrderResponse extends BaseResponse {

	/**
	 * This is the whole Order model, the same type the create and price requests read from.
	 */
	public Order order; // Order, M, 订单详情
}
