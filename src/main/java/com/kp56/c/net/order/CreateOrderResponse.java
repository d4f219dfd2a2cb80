package com.kp56.c.net.order;

import com.kp56.net.BaseResponse;

/**
 * orderId is the value the other order requests take.
 */
public class CreateOrderResponse extends BaseResponse {

	public String orderId; // String, M, 生成的订单Id
	public String orderCode; // String, M, 订单号
	public int orderState; // Integer, M, 订单状态
	public boolean now; // Boolean, M, 是否为实时单 true-实时单 false-即时单
}
