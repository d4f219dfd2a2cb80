// Stand-in for the Baidu map SDK's bitmap handle (com.baidu.mapapi.map.BitmapDescriptor); it keeps
// the drawable resource id, as nothing is drawn.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
