/*
 * Order list reply whose orderList is left null when the JSON reply omits it.
 */
package com.kp56.net.order;

import com.kp56.model.order.Order;
import com.kp56.net.BaseResponse;

import java.util.List;

/**
 * 订单列表应答 (TCQueryOrderList)
 */
public class QueryOrderListResponse extends BaseResponse {

	public List<Order> orderList;
}
