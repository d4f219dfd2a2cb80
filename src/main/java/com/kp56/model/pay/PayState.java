/*
 * Holds the payment state codes 0 to 2 and their display names.
 */
package com.kp56.model.pay;

/**
 * 订单支付状态
 */
public class PayState {
	/** 未支付 */
	public static final int UNPAID = 0;
	/** 已支付，待司机确认 */
	public static final int TO_CONFIRM = 1;
	/** 已支付 */
	public static final int PAID = 2;

	/** 状态名称，未知状态为空串 */
	public static String getStateStr(int state) {
		// Unknown codes give an empty string.
		switch (state) {
		case UNPAID:
			return "未支付";
		case TO_CONFIRM:
			return "待确认";
		case PAID:
			return "已支付";
		default:
			return "";
		}
	}
}
