package com.kp56.c.net.order;

import com.kp56.c.model.car.Vehicle;
import com.kp56.net.BaseResponse;

import java.util.List;

public class QueryVehicleAroundResponse extends BaseResponse {

	public int count; // Integer, M, 总数
	/**
	 * Marked mandatory, unlike familiarDriverList, but it should still be checked for null.
	 */
	public List<Vehicle> vehicleList; // Array, M, 车辆列表
}
