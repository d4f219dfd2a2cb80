package com.kp56.net.account;

import com.kp56.net.BaseRequest;

/**
 * 获取登录验证码请求; the server sends a one-time password to the phone by SMS.
 */
public class GetOtpRequest extends BaseRequest {

	public String phone;
	public int role;

	public GetOtpRequest(String phone, int role) {
		this.phone = phone;
		this.role = role;
	}

	@Override
	public String getTrsName() {
		return "TCGetOtp";
	}
}
