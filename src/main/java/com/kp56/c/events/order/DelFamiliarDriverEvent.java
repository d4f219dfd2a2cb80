/*
 * Event for deleting a familiar driver (删除熟悉司机); it carries only the status.
 */
package com.kp56.c.events.order;

import com.kp56.events.BaseResponseEvent;

/**
 * 删除熟悉司机通知事件
 */
public class DelFamiliarDriverEvent extends BaseResponseEvent {

    public DelFamiliarDriverEvent(int errorStatus) {
        status = errorStatus;
    }

}
