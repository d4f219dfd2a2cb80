/*
 * Holds the outcome of an online payment together with the PayInfo it was for.
 */
package com.kp56.events.pay;

import com.kp56.model.pay.PayInfo;

/**
 * 在线支付结果. payState 1: 已提交待确认, 2: 支付成功, 3: 支付失败或取消.
 */
public class OnlinePayResultEvent {

	public PayInfo payInfo;
	public int payState;

	public OnlinePayResultEvent(PayInfo payInfo, int payState) {
		this.payInfo = payInfo;
		this.payState = payState;
	}
}
