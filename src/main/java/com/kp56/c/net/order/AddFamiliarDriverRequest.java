/*
 * Request that carries one driver phone number, stored unchanged, under the transaction name
 * TCAddFamiliarDriver.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

/**
 * 添加熟悉司机请求
 */
public class AddFamiliarDriverRequest extends BaseRequest {

	public AddFamiliarDriverRequest(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	@Override
	public String getTrsName() {
		return "TCAddFamiliarDriver";
	}

	public String driverPhone; // String, M, 司机手机号
}
