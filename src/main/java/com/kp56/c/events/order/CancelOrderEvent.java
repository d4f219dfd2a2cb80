/*
 * Event for cancelling an order (取消订单): the order id and status, and optionally the order's
 * resulting state.
 */
package com.kp56.c.events.order;

import com.kp56.events.BaseResponseEvent;

/**
 * 取消订单通知
 */
public class CancelOrderEvent extends BaseResponseEvent {

    public String orderId;
    public int orderState;
    /**
     * orderState stays 0 with this constructor.
     */
    public CancelOrderEvent(String orderId, int errorStatus) {
        this.orderId = orderId;
        this.status = errorStatus;
    }

    public CancelOrderEvent(String orderId, int errorStatus, int state) {
        this.orderId = orderId;
        this.status = errorStatus;
        this.orderState = state;
    }
}
