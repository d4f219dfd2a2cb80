// Stand-in for the Baidu map SDK's map status (com.baidu.mapapi.map.MapStatus): centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	/** Map centre. */
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {
		// No centre until the map is first moved.
		private LatLng target;
		private float zoom = 12f;

		public Builder() {
		}

		public Builder(MapStatus status) {
			target = status.target;
			zoom = status.zoom;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		/** Zoom levels run from 3 to 19. */
		public Builder zoom(float zoom) {
			this.zoom = Math.max(3f, Math.min(19f, zoom));
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
