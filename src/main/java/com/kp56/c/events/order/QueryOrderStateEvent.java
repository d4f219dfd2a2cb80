/*
 * Event for polling order state (轮询订单状态); it has no constructor, so its fields are set directly.
 */
package com.kp56.c.events.order;

import com.kp56.events.BaseResponseEvent;

/**
 * 轮询订单状态
 */
public class QueryOrderStateEvent extends BaseResponseEvent {
    public String orderId;
    public int orderState;
}
