/*
 * Event that reports a car type query's result as a boolean rather than a status.
 */
package com.kp56.c.events.info;

import com.kp56.events.BaseResponseEvent;

/**
 * 查询车型信息通知
 */
public class CarTypeEvent extends BaseResponseEvent {
    public CarTypeEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess = false;
}
