/*
 * Login body with the phone number, the one-time password typed by the user, the role and the app
 * version, sent as TCLogin.
 */
package com.kp56.net.account;

import com.kp56.net.BaseRequest;

/**
 * 手机号+验证码登录请求
 */
public class LoginRequest extends BaseRequest {

	public String phone;
	public String otp;
	public int role;
	public String appVer;

	public LoginRequest(String phone, String otp, int role, String appVer) {
		this.phone = phone;
		this.otp = otp;
		this.role = role;
		this.appVer = appVer;
	}

	@Override
	public String getTrsName() {
		return "TCLogin";
	}
}
