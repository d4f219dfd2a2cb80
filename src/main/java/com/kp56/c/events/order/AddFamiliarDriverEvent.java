/*
 * Event for adding a familiar driver (添加熟悉司机); it carries only the status.
 */
package com.kp56.c.events.order;

import com.kp56.events.BaseResponseEvent;

/**
 * 添加熟悉司机通知
 */
public class AddFamiliarDriverEvent extends BaseResponseEvent {

    public AddFamiliarDriverEvent(int errorStatus) {
        status = errorStatus;
    }

}
