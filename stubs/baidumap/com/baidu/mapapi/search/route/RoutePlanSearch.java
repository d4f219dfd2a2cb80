// Stand-in for the Baidu map SDK's route planning (com.baidu.mapapi.search.route.RoutePlanSearch).
// A driving search gives one route between the two nodes; the answer comes on the main looper.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
	/** Nodes nearer than this are too near for a route. */
	static final double MIN_METRES = 10;

	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Returns false when a node is missing; otherwise the answer comes to the listener. */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (option == null || option.from == null || option.to == null) {
			return false;
		}
		final DrivingRouteResult result = drive(option.from.getLocation(), option.to.getLocation());
		PlaceData.deliver(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	private static DrivingRouteResult drive(LatLng from, LatLng to) {
		DrivingRouteResult result = new DrivingRouteResult();
		if (!valid(from) || !valid(to)) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		if (PlaceData.distance(from, to) < MIN_METRES) {
			result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
			return result;
		}
		result.routeLines.add(new DrivingRouteLine(from, to));
		return result;
	}

	/** A point that is missing, out of range, or left at 0,0 names no place. */
	private static boolean valid(LatLng p) {
		return p != null && Math.abs(p.latitude) <= 90 && Math.abs(p.longitude) <= 180
				&& !(p.latitude == 0 && p.longitude == 0);
	}

	public void destroy() {
		listener = null;
	}
}
