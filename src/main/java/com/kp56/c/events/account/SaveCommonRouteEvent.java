/*
 * Event for saving a common route (保存常用路线); it carries only the status.
 */
package com.kp56.c.events.account;

import com.kp56.events.BaseResponseEvent;

/**
 * 保存常用路线通知
 */
public class SaveCommonRouteEvent extends BaseResponseEvent {

    public SaveCommonRouteEvent(int errorStatus) {
        status = errorStatus;
    }
}
