// Stand-in for the Baidu map SDK's driving route (com.baidu.mapapi.search.route.DrivingRouteLine).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class DrivingRouteLine {
	private final LatLng start;
	private final LatLng end;
	private final int distance;
	private final int duration;

	DrivingRouteLine(LatLng start, LatLng end, int distance, int duration) {
		this.start = start;
		this.end = end;
		this.distance = distance;
		this.duration = duration;
	}

	public LatLng getStartLocation() {
		return start;
	}

	public LatLng getEndLocation() {
		return end;
	}

	/** Length in metres. */
	public int getDistance() {
		return distance;
	}

	/** Driving time in seconds. */
	public int getDuration() {
		return duration;
	}
}
