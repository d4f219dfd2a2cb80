// Stand-in for the Baidu map SDK's status change (com.baidu.mapapi.map.MapStatusUpdate).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final LatLng target;
	private final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** The status after this change: parts it leaves unset stay as they were. */
	MapStatus apply(MapStatus old) {
		MapStatus.Builder b = new MapStatus.Builder(old);
		if (target != null) {
			b.target(target);
		}
		if (zoom != null) {
			b.zoom(zoom);
		}
		return b.build();
	}
}
