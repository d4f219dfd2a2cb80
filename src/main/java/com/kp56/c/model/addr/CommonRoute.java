/*
 * Saved route that pairs a start place with an end place, each kept as a city, name, address text
 * and longitude/latitude doubles. The two getters fold one end into a new JLocation, so callers
 * get location objects, while the request classes copy the flat fields one by one.
 */
package com.kp56.c.model.addr;

import com.jframe.location.JLngLat;
import com.jframe.location.JLocation;

/***
 * 我的常用路线
 * 
 * 
 */

public class CommonRoute {

	/** 路线id */
	public String routeId;
	/** 路线名称 */
	public String routeName;
	/** 特殊类型,默认为0 */
	public int type;

	/** 起始地城市 */
	public String startCity;
	/** 起始地名称 */
	public String startAddrName;
	/** 起始地地址 */
	public String startAddr;
	/** 起始经度 */
	public double startLng;
	/** 起始纬度 */
	public double startLat;

	/** 目的地城市 */
	public String endCity;
	/** 目的地名称 */
	public String endAddrName;
	/** 目的地地址 */
	public String endAddr;
	/** 目的地经度 */
	public double endLng;
	/** 目的地纬度 */
	public double endLat;

	public JLocation getStartLoc() {
		JLocation loc = new JLocation();
		loc.city = startCity;
		loc.name = startAddrName;
		loc.addrStr = startAddr;
		loc.lngLat = new JLngLat(startLng, startLat);
		return loc;
	}

	public JLocation getEndLoc() {
		JLocation loc = new JLocation();
		loc.city = endCity;
		loc.name = endAddrName;
		loc.addrStr = endAddr;
		loc.lngLat = new JLngLat(endLng, endLat);
		return loc;
	}
}
