/*
 * Ticket query with no fields of its own, sent as transaction TCQueryTicket.
 */
package com.kp56.net.pay;

import com.kp56.net.BaseRequest;

/**
 * 查询优惠券请求
 */
public class QueryTicketRequest extends BaseRequest {

	@Override
	public String getTrsName() {
		return "TCQueryTicket";
	}
}
