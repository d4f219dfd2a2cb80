/*
 * Customer info query body carrying only the userId to look up, under transaction TCQueryCstm.
 */
package com.kp56.net.account;

import com.kp56.net.BaseRequest;

/**
 * 查询客户信息请求
 */
public class QueryCstmRequest extends BaseRequest {

	public String userId;

	public QueryCstmRequest(String userId) {
		this.userId = userId;
	}

	@Override
	public String getTrsName() {
		return "TCQueryCstm";
	}
}
