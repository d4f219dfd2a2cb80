/*
 * Event that carries the vehicle found for a grab-order driver query, and a status.
 */
package com.kp56.c.events.order;

import com.kp56.c.model.car.Vehicle;
import com.kp56.events.BaseResponseEvent;

/**
 * 查询抢单司机通知
 */
public class QueryGrabDriverEvent extends BaseResponseEvent {

    public Vehicle vehicle;
    /**
     * The constructor does not set orderId, so it stays null.
     */
    public String orderId;
    public QueryGrabDriverEvent(int errorStatus, Vehicle vehicle) {
        this.status = errorStatus;
        this.vehicle = vehicle;
    }
}
