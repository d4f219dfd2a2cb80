/*
 * Event with the status of a familiar-driver query (查询熟悉司机), plus the driver list and count on the
 * response path.
 */
package com.kp56.c.events.order;

import com.kp56.c.model.car.Vehicle;
import com.kp56.c.net.order.QueryFamiliarDriverResponse;
import com.kp56.events.BaseResponseEvent;

import java.util.List;

/**
 * 查询熟悉司机通知
 */
public class QueryFamiliarDriverEvent extends BaseResponseEvent {

	public List<Vehicle> familiarDriverList;
	/**
	 * Neither constructor sets query, so it stays 0 unless set later.
	 */
	public int query;
	public int count;

	public QueryFamiliarDriverEvent(int errorStatus) {
		status = errorStatus;
	}

	/**
	 * response must be non-null; its list is stored as given.
	 */
	public QueryFamiliarDriverEvent(int errorStatus, QueryFamiliarDriverResponse response) {
		status = errorStatus;
		familiarDriverList = response.familiarDriverList;
		count = response.count;
	}
}
