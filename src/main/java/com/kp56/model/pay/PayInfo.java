package com.kp56.model.pay;

/**
 * 支付信息
 */
public class PayInfo {
	public String orderId;
	/** 业务 1-订单 */
	public int biz;
	/** 支付渠道 */
	public int chanel;
	/** 金额（元） */
	public String price;
	/** 使用的优惠券 id */
	public String ticketId;
}
