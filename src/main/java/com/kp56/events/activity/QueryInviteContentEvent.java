/*
 * Holds the invite share content; the constructor leaves title, desc and url null.
 */
package com.kp56.events.activity;

import com.kp56.events.BaseResponseEvent;

/**
 * 邀请分享内容查询结果
 */
public class QueryInviteContentEvent extends BaseResponseEvent {

	public String title;
	public String desc;
	public String url;

	public QueryInviteContentEvent(int status, String errorMsg) {
		this.status = status;
		this.errorMsg = errorMsg;
	}
}
