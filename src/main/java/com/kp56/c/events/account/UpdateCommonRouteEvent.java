/*
 * Event with the status of a common route update; its constructor leaves query and defaultType at
 * 0.
 */
package com.kp56.c.events.account;

import com.kp56.events.BaseResponseEvent;

/**
 * 修改常用路线
 */
public class UpdateCommonRouteEvent extends BaseResponseEvent {
	public int query;
    public int defaultType;
    public UpdateCommonRouteEvent(int errorStatus) {
        status = errorStatus;
    }
}
