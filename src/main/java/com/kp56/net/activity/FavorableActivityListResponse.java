/*
 * Activity list reply; activityList is null, not empty, when the JSON reply lacks that field.
 */
package com.kp56.net.activity;

import com.kp56.model.activity.FavorableActivity;
import com.kp56.net.BaseResponse;

import java.util.List;

/**
 * 优惠活动列表应答
 */
public class FavorableActivityListResponse extends BaseResponse {

	public List<FavorableActivity> activityList;
}
