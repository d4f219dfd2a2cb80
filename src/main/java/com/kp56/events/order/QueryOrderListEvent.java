/*
 * Holds an order list reply. The first constructor leaves the list and error text null; the second
 * takes both from the response.
 */
package com.kp56.events.order;

import com.kp56.events.BaseResponseEvent;
import com.kp56.model.order.Order;
import com.kp56.net.order.QueryOrderListResponse;

import java.util.List;

/**
 * 订单列表查询结果; orderList is set only with a response.
 */
public class QueryOrderListEvent extends BaseResponseEvent {

	public int query;
	public List<Order> orderList;

	public QueryOrderListEvent(int status) {
		this.status = status;
	}

	/**
	 * resp must not be null; status comes from the argument, not from resp.status.
	 */
	public QueryOrderListEvent(int status, QueryOrderListResponse resp) {
		this.status = status;
		this.errorMsg = resp.errorMsg;
		this.orderList = resp.orderList;
	}
}
