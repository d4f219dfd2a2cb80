/*
 * Request under TCQueryVehicleAround carrying one point; the constructor takes latitude first, so
 * swapped arguments would send a different point.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

public class QueryVehicleAroundRequest extends BaseRequest {

	public QueryVehicleAroundRequest(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public String getTrsName() {
		return "TCQueryVehicleAround";
	}

	public double lat; // Double, M, 司机纬度 -90~90
	public double lng; // Double, M, 司机经度 -180~180
}
