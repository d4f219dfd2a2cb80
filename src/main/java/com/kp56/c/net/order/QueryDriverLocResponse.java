package com.kp56.c.net.order;

import com.kp56.net.BaseResponse;

public class QueryDriverLocResponse extends BaseResponse {

	/**
	 * lat comes before lng here, as in QueryVehicleAroundRequest.
	 */
	public double lat; // Double, M, 司机纬度 -90~90
	public double lng; // Double, M, 司机经度 -180~180
}
