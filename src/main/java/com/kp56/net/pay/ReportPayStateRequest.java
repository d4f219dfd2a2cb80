/*
 * Payment state report built from a PayInfo plus a state code c, sent as transaction
 * TCReportPayState.
 */
package com.kp56.net.pay;

import com.kp56.model.pay.PayInfo;
import com.kp56.net.BaseRequest;

/**
 * 上报支付状态请求. c: 2 已支付(现金/挂账), 3 线上支付完成.
 */
public class ReportPayStateRequest extends BaseRequest {

	public String orderId;
	/** 业务, 1: 订单 */
	public int biz;
	/** 支付渠道 */
	public int chanel;
	public String price;
	/** 使用的优惠券 */
	public String ticketId;
	public int c;

	/**
	 * payInfo must not be null; orderId, biz, chanel, price and ticketId are copied from it as
	 * they are, so a null ticketId stays null.
	 */
	public ReportPayStateRequest(PayInfo payInfo, int c) {
		this.orderId = payInfo.orderId;
		this.biz = payInfo.biz;
		this.chanel = payInfo.chanel;
		this.price = payInfo.price;
		this.ticketId = payInfo.ticketId;
		this.c = c;
	}

	@Override
	public String getTrsName() {
		return "TCReportPayState";
	}
}
