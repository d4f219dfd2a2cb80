/*
 * Event with a vehicle's coordinates (查询车辆经纬度) and a status.
 */
package com.kp56.c.events.order;

import com.kp56.c.net.order.QueryDriverLocResponse;
import com.kp56.events.BaseResponseEvent;

/**
 * 查询车辆经纬度通知
 */
public class QueryDriverLocEvent extends BaseResponseEvent {

	public double lng;
	public double lat;

	public QueryDriverLocEvent(QueryDriverLocResponse response, int errorStatus) {
		lng = response.lng;
		lat = response.lat;
		status = errorStatus;
	}

	/**
	 * Error path: lng and lat stay 0.0, which is also a valid coordinate, so check status first.
	 */
	public QueryDriverLocEvent(int errorStatus) {
		status = errorStatus;
	}
}
