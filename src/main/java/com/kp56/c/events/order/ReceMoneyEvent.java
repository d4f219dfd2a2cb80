/*
 * Event for receiving an advance payment (收到垫资): the order id and status, and optionally the
 * repayment state.
 */
package com.kp56.c.events.order;

import com.kp56.events.BaseResponseEvent;

/**
 * 收到垫资通知
 */
public class ReceMoneyEvent extends BaseResponseEvent {

    public String orderId;
    public int moneyReturnState;
    /**
     * moneyReturnState stays 0 with this constructor.
     */
    public ReceMoneyEvent(String orderId, int errorStatus) {
        this.orderId = orderId;
        this.status = errorStatus;
    }

    public ReceMoneyEvent(String orderId, int errorStatus, int state) {
        this.orderId = orderId;
        this.status = errorStatus;
        this.moneyReturnState = state;
    }
}
