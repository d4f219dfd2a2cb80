// Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap). It keeps the
// map status, overlays, my-location data and listeners; setting or animating a status tells the
// status listener start, change and finish on the main looper, as the real map does after a move.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private MapStatus status = new MapStatus.Builder().build();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MyLocationData locationData;
	private OnMapStatusChangeListener statusListener;

	public void setMapType(int type) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		move(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		move(update);
	}

	/** Applies the update at once; the listener hears start, change and finish on the main looper. */
	private void move(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		final MapStatus from = status;
		final MapStatus to = update.apply(from);
		status = to;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusListener;
				if (l != null) {
					l.onMapStatusChangeStart(from);
					l.onMapStatusChange(to);
					l.onMapStatusChangeFinish(to);
				}
			}
		});
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** Removes every overlay. */
	public void clear() {
		overlays.clear();
	}
}
