/*
 * Complaint body naming the order, the complaint text and the complaint type, sent as transaction
 * TCComplain; the constructor sets all three.
 */
package com.kp56.net.account;

import com.kp56.net.BaseRequest;

/**
 * 投诉请求
 */
public class ComplainRequest extends BaseRequest {

	public String orderId;
	public String content;
	/** 投诉类型, 1: 投诉司机 */
	public int type;

	public ComplainRequest(String orderId, String content, int type) {
		this.orderId = orderId;
		this.content = content;
		this.type = type;
	}

	@Override
	public String getTrsName() {
		return "TCComplain";
	}
}
