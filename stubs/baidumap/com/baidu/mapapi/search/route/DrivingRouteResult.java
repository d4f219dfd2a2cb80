// Stand-in for the Baidu map SDK's driving route answer (com.baidu.mapapi.search.route.DrivingRouteResult).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
	final List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();

	/** One route when found; empty otherwise. */
	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
