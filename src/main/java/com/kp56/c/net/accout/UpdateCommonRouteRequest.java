/*
 * Request TCUpdateCommonRoute, built either from just a route id and type or from a full
 * CommonRoute.
 */
package com.kp56.c.net.accout;

import com.kp56.c.model.addr.CommonRoute;
import com.kp56.net.BaseRequest;

public class UpdateCommonRouteRequest extends BaseRequest {
	@Override
	public String getTrsName() {
		return "TCUpdateCommonRoute";
	}
	
	/**
	 * Sets only routeId and type, so every name and address stays null and the coordinates stay
	 * 0.0.
	 */
	public UpdateCommonRouteRequest(String routeId, int type) {
		this.routeId = routeId;
		this.type = type;
	}
	
	/**
	 * Copies routeId, type, name and every start and end field, so the whole route is carried. A
	 * null updRoute throws NullPointerException.
	 */
	public UpdateCommonRouteRequest(CommonRoute updRoute) {
		this.type = updRoute.type;
		this.routeId = updRoute.routeId;
		this.routeName = updRoute.routeName;
		this.startAddr = updRoute.startAddr;
		this.startAddrName = updRoute.startAddrName;
		this.startLng = updRoute.startLng;
		this.startLat = updRoute.startLat;
		this.startCity = updRoute.startCity;
		this.endAddr = updRoute.endAddr;
		this.endAddrName = updRoute.endAddrName;
		this.endLng = updRoute.endLng;
		this.endLat = updRoute.endLat;
		this.endCity = updRoute.endCity;
	}

	public String routeId;
	public String routeName;
	public int type;
	/** 起始地地址*/
	public String startAddr;
	/** 起始地名称*/
	public String startAddrName;
	/** 起始地经度*/
	public double startLng;
	/** 起始地纬度*/
	public double startLat;
	/** 起始地城市*/
	public String startCity;
	/** 目的地地址*/
	public String endAddr;
	/** 目的地名称*/
	public String endAddrName;
	/** 目的地经度*/
	public double endLng;
	/** 目的地纬度*/
	public double endLat;
	/** 目的地城市*/
	public String endCity;
}
