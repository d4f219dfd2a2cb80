/*
 * Event for changing a freight price (修改运价): the status and, optionally, the order id and price.
 */
package com.kp56.c.events.order;

import com.kp56.c.net.order.ModifyPriceRequest;
import com.kp56.events.BaseResponseEvent;

/**
 * 修改运价通知
 */
public class ModifyPriceEvent extends BaseResponseEvent {

    public String orderId;
    public String price;

    public ModifyPriceEvent(int errorStatus) {
        this.status = errorStatus;
    }

    /**
     * orderId and price are copied from the request that was sent, not from any reply.
     */
    public ModifyPriceEvent(ModifyPriceRequest req, int errorStatus) {
        this.status = errorStatus;
        this.orderId = req.orderId;
        this.price = req.price;
    }
}
