package com.kp56.c.net.order;

import com.kp56.net.BaseResponse;

public class ReceMoneyResponse extends BaseResponse {

	/**
	 * An int left unset reads 0, which is neither 1 nor 2.
	 */
	public int moneyReturnState; // Integer, O, 回单费回款状态 1-未回款 2-已回款
}
