/*
 * Request holding an order ID and an operation code; the transaction name is chosen from the code
 * on each getTrsName call.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

/**
 * 更新订单状态请求
 */
public class UpdOrderStateRequest extends BaseRequest {

	public UpdOrderStateRequest(String orderId, int op) {
		this.orderId = orderId;
		this.op = op;
	}

	@Override
	public String getTrsName() {
		String name;
		// Code 102 maps to TCCancelOrder, the same name CancelOrderRequest uses, and 201 to
		// TCConfirmGoods; any other code, e.g. 5, yields unknow.
		switch (op) {
		case 102:
			name = "TCCancelOrder";
			break;
		case 201:
			name = "TCConfirmGoods";
			break;
		default:
			name = "unknow";
			break;
		}
		return name;
	}

	public String orderId; // String, M, 订单Id
	public int op; // Integer, M, 操作 102-取消订单 201-确认收货
}
