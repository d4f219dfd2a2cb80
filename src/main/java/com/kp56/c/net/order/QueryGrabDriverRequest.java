/*
 * Request under the transaction TCQueryVehicle, carrying an order ID and a vehicle ID that the
 * field note says is the plate number.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

public class QueryGrabDriverRequest extends BaseRequest {

	public QueryGrabDriverRequest(String orderId, String vehicleId) {
		this.orderId = orderId;
		this.vehicleId = vehicleId;
	}

	@Override
	public String getTrsName() {
		return "TCQueryVehicle";
	}

	public String orderId; // String, M, 订单Id
	public String vehicleId; // String, M, 车辆ID 车牌号

}
