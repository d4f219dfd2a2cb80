/*
 * Shows a map with the driver's position and the driving route between the order's start and end
 * points, using the Baidu map SDK. onCreate sets up the SDK and map, centres on the phone's last
 * known fix, asks OrderManager for the driver's position and starts a driving route search from
 * coordinates in the intent. The QueryDriverLocEvent reply moves the location dot to the driver,
 * and the route search reply draws the first route found. The search object lives as long as the
 * activity and is destroyed with the map view in onDestroy.
 */
package com.kp56.c.ui.orders;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.jframe.location.JLngLat;
import com.jframe.location.JLocation;
import com.jframe.location.LocationHelper;
import com.jframe.ui.BaseActivity;
import com.kp56.c.R;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.events.order.QueryDriverLocEvent;

import de.greenrobot.event.EventBus;

public class LocateDriverUI extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {
	private MapView mapView;
	private ImageView ivLocateDriverBack;
	private BaiduMap mBaiduMap;
	private String orderId, vehicleId;
	private JLngLat driverLnglat = new JLngLat(), startLnglat = new JLngLat(), endLnglat = new JLngLat(),
			currentLngLat = new JLngLat();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be initialized before setContentView inflates a layout containing a
		// MapView.
		SDKInitializer.initialize(context);
		setContentView(R.layout.locate_driver);
		initViews();
		initMapView();
		// With no fix yet the point stays null, and setLocation leaves the map as it is.
		JLocation here = LocationHelper.getInstance().getCurrentLoc();
		currentLngLat = null == here ? null : here.lngLat;
		orderId = getIntent().getStringExtra("orderId");
		vehicleId = getIntent().getStringExtra("vehicleId");
		queryDriverLoc();
		// The phone's own position is drawn first, with the driver icon, and the driver's reported
		// position replaces it when it arrives.
		onReceiveLocation(currentLngLat);
		// Missing extras default to 0.0, so the route search then starts or ends at latitude 0,
		// longitude 0.
		startLnglat.longitude = getIntent().getDoubleExtra("startLng", 0.0);
		startLnglat.latitude = getIntent().getDoubleExtra("startLat", 0.0);
		endLnglat.longitude = getIntent().getDoubleExtra("endLng", 0.0);
		endLnglat.latitude = getIntent().getDoubleExtra("endLat", 0.0);
		showMapLoction(startLnglat, endLnglat);
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		ivLocateDriverBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivLocateDriverBack.setOnClickListener(this);
		TextView titleTV = (TextView) findViewById(R.id.titlebarTV);
		titleTV.setText(R.string.check_location);
	}

	private void initMapView() {
		mapView = (MapView) findViewById(R.id.kp_mapview);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// search is set by a field initializer, which runs when the activity is constructed,
		// before onCreate, so it is already non-null here even though it is declared further down.
		search.setOnGetRoutePlanResultListener(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		mapView.onDestroy();
		search.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.titlebarButtonL:
			finish();
			break;

		default:
			break;
		}
	}

	RoutePlanSearch search = RoutePlanSearch.newInstance();

	private void showMapLoction(JLngLat stLnglat, JLngLat eLnglat) {
		// LatLng takes latitude first, the reverse of the JLngLat field order.
		PlanNode st = PlanNode.withLocation(new LatLng(stLnglat.latitude, stLnglat.longitude));
		PlanNode ed = PlanNode.withLocation(new LatLng(eLnglat.latitude, eLnglat.longitude));

		search.drivingSearch(new DrivingRoutePlanOption().from(st).to(ed));

	}

	public void queryDriverLoc() {
		OrderManager.getInstance().queryDriverLoc(orderId, vehicleId);
	}

	public void onEventMainThread(QueryDriverLocEvent event) {
		if (0 == event.status) {
			// Each successful reply replaces the stored driver point and recentres the map on it.
			driverLnglat = new JLngLat(event.lng, event.lat);
			onReceiveLocation(driverLnglat);
		}
	}

	/**
	 * setMarker runs even when lngLat is null, so the icon config is set whether or not the map
	 * moved.
	 */
	public void onReceiveLocation(JLngLat lngLat) {
		setLocation(lngLat);
		setMarker();
	}

	public void setLocation(JLngLat lngLat) {
		if (null != lngLat) {
			// The map's own "my location" layer is reused to show this point, then the map
			// animates to it at zoom level 16.
			MyLocationData locData = new MyLocationData.Builder().latitude(lngLat.latitude)
					.longitude(lngLat.longitude).build();
			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMyLocationEnabled(true);
			MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(
					new LatLng(lngLat.latitude, lngLat.longitude), 16f);
			mBaiduMap.animateMapStatus(mapStatus);
		}
	}

	public void setMarker() {
		// The config is rebuilt on each call. NORMAL mode keeps the map from following the dot,
		// and the driver icon replaces the default marker.
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_driver_loc);
		MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
				mCurrentMarker);
		mBaiduMap.setMyLocationConfigeration(config);
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

		// A null result or any error code shows a toast and draws no route.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			toast("未能找到该地址结果");
			return;
		}
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
		// Only the first route line is drawn. zoomToSpan then fits the view to it, which can
		// override the zoom set by setLocation.
		overlay.setData(result.getRouteLines().get(0));
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	/**
	 * Only driving searches are started, so the transit and walking callbacks have nothing to
	 * handle.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
	}
}
