/*
 * Single-field request naming an order by ID, sent under the transaction name TCTimeOut.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

public class ReportTimeOutRequest extends BaseRequest {

	public ReportTimeOutRequest(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public String getTrsName() {
		return "TCTimeOut";
	}

	public String orderId; // String, M, 订单ID
}
