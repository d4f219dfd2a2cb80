package com.jframe.location;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 位置：名称、地址及经纬度
 */
public class JLocation {
	/** 名称 */
	public String name;
	/** 地址 */
	public String addrStr;
	public JLngLat lngLat;
	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNo;

	public JLocation() {
	}

	/**
	 * From a map search result: name, address, city and point.
	 */
	public JLocation(PoiInfo poi) {
		name = poi.name;
		addrStr = poi.address;
		city = poi.city;
		if (poi.location != null) {
			lngLat = new JLngLat(poi.location.longitude, poi.location.latitude);
		}
	}
}
