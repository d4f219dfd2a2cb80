// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView): the map renderer is
// not rebuilt, so this is a plain view in a solid placeholder colour that hands out its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE9E5DC);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	/** Ends the map with its screen: it drops its status listener, so no later move reaches the screen. */
	public void onDestroy() {
		map.setOnMapStatusChangeListener(null);
	}
}
