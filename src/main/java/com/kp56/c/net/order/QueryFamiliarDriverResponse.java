package com.kp56.c.net.order;

import com.kp56.c.model.car.Vehicle;
import com.kp56.net.BaseResponse;

import java.util.List;

public class QueryFamiliarDriverResponse extends BaseResponse {

	public int count; // Integer, M, 总数
	/**
	 * This field is optional, so check it for null before use.
	 */
	public List<Vehicle> familiarDriverList; // Array, O, 熟悉司机
}
