/*
 * Request pairing an order ID with a vehicle-record ID, both stored unchanged, under the
 * transaction name TCQueryDriverLoc.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

public class QueryDriverLocRequest extends BaseRequest {

	public QueryDriverLocRequest(String orderId, String vehicleId) {
		this.orderId = orderId;
		this.vehicleId = vehicleId;
	}

	@Override
	public String getTrsName() {
		return "TCQueryDriverLoc";
	}

	public String orderId; // String, M, 订单ID
	public String vehicleId; // String, M, 车辆详细信息表ID
}
