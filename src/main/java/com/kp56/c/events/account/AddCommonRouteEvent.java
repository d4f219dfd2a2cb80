/*
 * Event with the status of adding a common route (添加常用路线), plus the new route id on the response
 * path.
 */
package com.kp56.c.events.account;

import com.kp56.c.net.accout.AddCommonRouteResponse;
import com.kp56.events.BaseResponseEvent;

/**
 * 添加常用路线
 */
public class AddCommonRouteEvent extends BaseResponseEvent {
    public String routeId;
    public int defaultType;
    public AddCommonRouteEvent(int errorStatus) {
        status = errorStatus;
    }

    /**
     * response must be non-null; defaultType is left at 0.
     */
    public AddCommonRouteEvent(int errorStatus, AddCommonRouteResponse response) {
        status = errorStatus;
        routeId = response.routeId;
    }
}
