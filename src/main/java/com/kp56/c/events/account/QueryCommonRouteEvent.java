/*
 * Event with the status of a common route query, plus the route list and count on the response
 * path.
 */
package com.kp56.c.events.account;

import com.kp56.c.model.addr.CommonRoute;
import com.kp56.c.net.accout.QueryCommonRouteResponse;
import com.kp56.events.BaseResponseEvent;

import java.util.List;

/**
 * 查询常用路线
 */
public class QueryCommonRouteEvent extends BaseResponseEvent {
	public List<CommonRoute> commonRouteList;
	/**
	 * Neither constructor sets query, so it stays 0 unless set later.
	 */
	public int query;
	public int count;

	public QueryCommonRouteEvent(int errorStatus) {
		status = errorStatus;
	}

	/**
	 * response must be non-null; its list is stored as given.
	 */
	public QueryCommonRouteEvent(int errorStatus, QueryCommonRouteResponse response) {
		status = errorStatus;
		commonRouteList = response.commonRouteList;
		count = response.count;
	}
}
