package com.kp56.net.account;

import com.kp56.net.BaseRequest;

/**
 * 退出登录请求; the server drops the caller's token.
 */
public class LogoutRequest extends BaseRequest {

	@Override
	public String getTrsName() {
		return "TCLogout";
	}
}
