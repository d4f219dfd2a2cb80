/*
 * Request carrying an order ID and the changed return-receipt fee for TCModifyMoney; the fee is a
 * String, so the caller chooses its formatting.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

public class ModifyMoneyRequest extends BaseRequest {

	public ModifyMoneyRequest(String orderId, String returnMoney) {
		this.orderId = orderId;
		this.returnMoney = returnMoney;
	}

	@Override
	public String getTrsName() {
		return "TCModifyMoney";
	}

	public String orderId; // String, M, 订单ID
	public String returnMoney; // Double, M, 修改后的回单费
}
