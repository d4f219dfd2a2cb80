package com.kp56.events.order;

import com.kp56.events.BaseResponseEvent;
import com.kp56.model.order.Order;

/**
 * 订单详情查询结果; query tells the caller which query it was.
 */
public class QueryOrderEvent extends BaseResponseEvent {

	public int query;
	public Order order;

	public QueryOrderEvent(int status) {
		this.status = status;
	}

	public QueryOrderEvent(int status, Order order) {
		this.status = status;
		this.order = order;
	}
}
