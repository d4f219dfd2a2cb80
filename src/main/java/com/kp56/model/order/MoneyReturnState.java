/*
 * Lists the three return-money states and turns each one into its display name.
 */
package com.kp56.model.order;

/**
 * 签收回款状态
 */
public class MoneyReturnState {
	/** 司机未交付回款 */
	public static final int NOT_RETURNED = 0;
	/** 司机已交付，待客户确认 */
	public static final int TO_CONFIRM = 1;
	/** 客户已确认收到 */
	public static final int RETURNED = 2;

	/** 状态名称，未知状态为空串 */
	public static String getStateStr(int state) {
		// Only 0, 1 and 2 have names; any other value gives an empty string.
		switch (state) {
		case NOT_RETURNED:
			return "未回款";
		case TO_CONFIRM:
			return "待确认回款";
		case RETURNED:
			return "已回款";
		default:
			return "";
		}
	}
}
