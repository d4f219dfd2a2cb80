package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

public class PushProgressRequest extends BaseRequest {

	/**
	 * Arguments go out unchecked, so the caller must follow the empty msgId and -1 count
	 * conventions.
	 */
	public PushProgressRequest(String orderId, String msgId, int count) {
		this.orderId = orderId;
		this.msgId = msgId;
		this.count = count;
	}

	@Override
	public String getTrsName() {
		return "TPushProgress";
	}

	public String orderId; // String, M, 订单ID
	public String msgId; // String, M, 停止发送的消息ID 若无，此字段为空
	public int count; // Integer, M, 消息发送的总数量 若无变化，此项为-1
}
