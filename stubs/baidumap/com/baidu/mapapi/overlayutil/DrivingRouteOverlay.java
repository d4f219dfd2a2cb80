// Stand-in for the Baidu map SDK's driving route overlay helper
// (com.baidu.mapapi.overlayutil.DrivingRouteOverlay): it keeps the route it is given and draws
// nothing; zoomToSpan centres the map on the route.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay {
	private final BaiduMap map;
	private DrivingRouteLine route;

	public DrivingRouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(DrivingRouteLine route) {
		this.route = route;
	}

	public void addToMap() {
	}

	public void zoomToSpan() {
		if (route == null) {
			return;
		}
		LatLng s = route.getStartLocation(), e = route.getEndLocation();
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(
				new LatLng((s.latitude + e.latitude) / 2, (s.longitude + e.longitude) / 2)));
	}
}
