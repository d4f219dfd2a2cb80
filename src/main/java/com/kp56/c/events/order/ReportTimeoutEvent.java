/*
 * Event for a timeout with no vehicle feedback on a grab order; it carries driverId.
 */
package com.kp56.c.events.order;

import com.kp56.events.BaseResponseEvent;

/**
 * 上报抢单没有反馈车信息超时事件
 */
public class ReportTimeoutEvent extends BaseResponseEvent {
	public String driverId;
}
