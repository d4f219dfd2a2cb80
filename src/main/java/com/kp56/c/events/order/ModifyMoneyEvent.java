/*
 * Event for changing an order's advance payment (修改订单垫资): the status and, optionally, the order id
 * and amount.
 */
package com.kp56.c.events.order;

import com.kp56.c.net.order.ModifyMoneyRequest;
import com.kp56.events.BaseResponseEvent;

/**
 * 修改订单垫资通知
 */
public class ModifyMoneyEvent extends BaseResponseEvent {

    public String orderId;
    public String returnMoney;

    public ModifyMoneyEvent(int errorStatus) {
        this.status = errorStatus;
    }

    /**
     * orderId and returnMoney come from the request, not a response, so they repeat what was sent.
     */
    public ModifyMoneyEvent(ModifyMoneyRequest req, int errorStatus) {
        this.status = errorStatus;
        this.orderId = req.orderId;
        this.returnMoney = req.returnMoney;
    }
}
