/*
 * Points query body carrying only the userId whose points are asked, under transaction
 * TCQueryPoint.
 */
package com.kp56.net.account;

import com.kp56.net.BaseRequest;

/**
 * 查询积分请求
 */
public class QueryPointRequest extends BaseRequest {

	public String userId;

	public QueryPointRequest(String userId) {
		this.userId = userId;
	}

	@Override
	public String getTrsName() {
		return "TCQueryPoint";
	}
}
