/*
 * Holds the reply to a complaint and the order it concerns, so listeners can tell replies apart.
 */
package com.kp56.events.account;

import com.kp56.events.BaseResponseEvent;

/**
 * 投诉结果通知
 */
public class ComplainEvent extends BaseResponseEvent {

	public String orderId;

	public ComplainEvent(String orderId, int status, String errorMsg) {
		this.orderId = orderId;
		this.status = status;
		this.errorMsg = errorMsg;
	}
}
