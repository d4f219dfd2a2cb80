package com.kp56.events.ad;

/**
 * 公告已更新 (new notices stored from a push or a query); count is how many were stored.
 */
public class NewNoticeEvent {

	public int count;

	public NewNoticeEvent(int count) {
		this.count = count;
	}
}
