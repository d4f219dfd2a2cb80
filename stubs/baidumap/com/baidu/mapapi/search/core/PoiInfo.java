// Stand-in for the Baidu map SDK's place record (com.baidu.mapapi.search.core.PoiInfo).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String uid;
	public String name;
	/** Street address within the city, e.g. "西湖区文三路259号". */
	public String address;
	public String city;
	public LatLng location;
}
