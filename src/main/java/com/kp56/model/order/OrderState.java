/*
 * Holds the eight order state codes, 1 to 8, and their display names.
 */
package com.kp56.model.order;

/**
 * 订单状态
 */
public class OrderState {
	/** 待接单 */
	public static final int WAITING = 1;
	/** 已接单 */
	public static final int ACCEPTED = 2;
	/** 已取消 */
	public static final int CANCELED = 3;
	/** 已装货 */
	public static final int LOADED = 4;
	/** 已送达 */
	public static final int DELIVERED = 5;
	/** 已回单 */
	public static final int RECEIPT_BACK = 6;
	/** 已超时 */
	public static final int TIMEOUT = 7;
	/** 待确认 */
	public static final int TO_CONFIRM = 8;

	/** 状态名称，未知状态为空串 */
	public static String getStateStr(int state) {
		// Any value outside 1 to 8, including 0, gives an empty string.
		switch (state) {
		case WAITING:
			return "待接单";
		case ACCEPTED:
			return "已接单";
		case CANCELED:
			return "已取消";
		case LOADED:
			return "已装货";
		case DELIVERED:
			return "已送达";
		case RECEIPT_BACK:
			return "已回单";
		case TIMEOUT:
			return "已超时";
		case TO_CONFIRM:
			return "待确认";
		default:
			return "";
		}
	}
}
