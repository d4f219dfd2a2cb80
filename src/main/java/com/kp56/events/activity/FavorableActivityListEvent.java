/*
 * Holds the reply to a favorable activity list query; the list is stored as passed, and no copy is
 * made.
 */
package com.kp56.events.activity;

import com.kp56.events.BaseResponseEvent;
import com.kp56.model.activity.FavorableActivity;

import java.util.List;

/**
 * 优惠活动列表查询结果
 */
public class FavorableActivityListEvent extends BaseResponseEvent {

	public List<FavorableActivity> favorableActivityList;

	public FavorableActivityListEvent(int status, String errorMsg, List<FavorableActivity> list) {
		this.status = status;
		this.errorMsg = errorMsg;
		this.favorableActivityList = list;
	}
}
