/*
 * Holds the reply to a feedback submission: only the status and error text.
 */
package com.kp56.events.account;

import com.kp56.events.BaseResponseEvent;

/**
 * 意见反馈结果通知
 */
public class AdviceEvent extends BaseResponseEvent {

	public AdviceEvent(int status, String errorMsg) {
		this.status = status;
		this.errorMsg = errorMsg;
	}
}
