/*
 * Request to add a common route, sent under the transaction name TCAddCommonRoute.
 */
package com.kp56.c.net.accout;

import com.kp56.c.model.addr.CommonRoute;
import com.kp56.net.BaseRequest;

public class AddCommonRouteRequest extends BaseRequest {
	@Override
	public String getTrsName() {
		return "TCAddCommonRoute";
	}

	/**
	 * Copies type, name and each start and end field from newRoute, but not routeId, which
	 * AddCommonRouteResponse carries instead. The values are read once here, so later edits to
	 * newRoute don't reach the request, and a null newRoute throws NullPointerException.
	 */
	public AddCommonRouteRequest(CommonRoute newRoute) {
		this.type = newRoute.type;
		this.routeName = newRoute.routeName;
		this.startAddr = newRoute.startAddr;
		this.startAddrName = newRoute.startAddrName;
		this.startLng = newRoute.startLng;
		this.startLat = newRoute.startLat;
		this.startCity = newRoute.startCity;
		this.endAddr = newRoute.endAddr;
		this.endAddrName = newRoute.endAddrName;
		this.endLng = newRoute.endLng;
		this.endLat = newRoute.endLat;
		this.endCity = newRoute.endCity;
	}
	
	public int type;
	public String routeName;
	public String startAddr;
	public String startAddrName;
	public double startLng;
	public double startLat;
	public String startCity;
	public String endAddr;
	public String endAddrName;
	public double endLng;
	public double endLat;
	public String endCity;
}
