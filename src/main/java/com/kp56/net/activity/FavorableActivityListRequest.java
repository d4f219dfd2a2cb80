/*
 * Activity list query with no fields of its own, only its transaction name.
 */
package com.kp56.net.activity;

import com.kp56.net.BaseRequest;

/**
 * 查询优惠活动列表请求
 */
public class FavorableActivityListRequest extends BaseRequest {

	@Override
	public String getTrsName() {
		return "TCQueryActivityList";
	}
}
