/*
 * Reply to the version query, carrying a version number, a list of car types and a string map.
 */
package com.kp56.c.net.upd;

import com.kp56.c.model.car.CarType;
import com.kp56.net.BaseResponse;

import java.util.List;
import java.util.Map;

public class InfoVersionCheckResponse extends BaseResponse {

	public int version;
	public List<CarType> carList;
	public Map<String, String> businessMap;
}
