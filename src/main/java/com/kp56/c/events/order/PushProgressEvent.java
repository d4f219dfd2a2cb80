/*
 * Event for a pushed order progress notice (推送订单进度), with the count, message id and driver id
 * taken from the response.
 */
package com.kp56.c.events.order;

import com.kp56.c.net.order.PushProgressResponse;
import com.kp56.events.BaseResponseEvent;

/**
 * 推送订单进度通知
 */
public class PushProgressEvent extends BaseResponseEvent {
	public String orderId;
	public String msgId;
	public String driverId;
	public int count;

	public PushProgressEvent(int errorStatus) {
		status = errorStatus;
	}

	/**
	 * resp must be non-null; orderId is not copied and stays null.
	 */
	public PushProgressEvent(PushProgressResponse resp, int errorStatus) {
		status = errorStatus;
		count = resp.count;
		msgId = resp.msgId;
		driverId = resp.driverId;
	}
}
