/*
 * Event with the status of a nearby-vehicle query (查询周边车辆), plus the vehicle list and count on the
 * response path.
 */
package com.kp56.c.events.order;

import com.kp56.c.model.car.Vehicle;
import com.kp56.c.net.order.QueryVehicleAroundResponse;
import com.kp56.events.BaseResponseEvent;

import java.util.List;

/**
 * 查询周边车辆通知
 */
public class QueryVehicleAroundEvent extends BaseResponseEvent {

	public List<Vehicle> vehicleList;
	public int count;

	/**
	 * Error path: vehicleList stays null and count stays 0.
	 */
	public QueryVehicleAroundEvent(int errorStatus) {
		status = errorStatus;
	}

	public QueryVehicleAroundEvent(int errorStatus, QueryVehicleAroundResponse response) {
		status = errorStatus;
		vehicleList = response.vehicleList;
		count = response.count;
	}
}
