/*
 * Feedback body with the user's name and the feedback text, sent under transaction TCAdvice.
 */
package com.kp56.net.account;

import com.kp56.net.BaseRequest;

/**
 * 意见反馈请求
 */
public class AdviceRequest extends BaseRequest {

	public String name;
	public String content;

	public AdviceRequest(String name, String content) {
		this.name = name;
		this.content = content;
	}

	@Override
	public String getTrsName() {
		return "TCAdvice";
	}
}
