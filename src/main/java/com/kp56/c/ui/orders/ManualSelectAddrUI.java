/*
 * Lets the user pick an address by panning a Baidu map. The map opens on the device's current or
 * cached location. Each time panning stops, the map centre is reverse-geocoded, and the first
 * point of interest returned becomes the selected location shown in the two address lines. While
 * the map moves, the title changes and the reset button is hidden until the motion ends.
 * Confirming hands back the selected location, or the starting one if nothing was picked, through
 * an IntentEx entry whose key travels in the result intent.
 */
package com.kp56.c.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jframe.lifecycle.IntentEx;
import com.jframe.location.JLngLat;
import com.jframe.location.JLocation;
import com.jframe.location.LocationHelper;
import com.jframe.ui.BaseActivity;
import com.jframe.utils.common.CollectionsUtils;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;

import java.util.List;

public class ManualSelectAddrUI extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {
	private TextView tvSelectAddrTitle;
	private ImageView ivSelectAddrBack;
	private TextView tvSelectedAddrName;
	private TextView tvSelectedAddrDetail;
	private ImageView btnResetLoc;
	private Button btnConfirmAddr;
	private BaiduMap mBaiduMap;
	private MapView mapView;
	/**
	 * Starting location from LocationHelper, which may be null; both the reset button and confirm
	 * fall back to it.
	 */
	private JLocation defaultLoc;
	/**
	 * Set only by a reverse-geocode result that has at least one POI, so it stays null until the
	 * first such result.
	 */
	private JLocation selectedLoc;
    GeoCoder geoCoder = GeoCoder.newInstance();
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	SDKInitializer.initialize(context);
    	setContentView(R.layout.manual_select_addr);
    	// initViews and initMapView both read defaultLoc, so it is fetched before them. With no fix
    	// yet the cached location stands in.
    	defaultLoc = LocationHelper.getInstance().getCurrentLoc();
    	if (defaultLoc == null) {
    		defaultLoc = LocationHelper.getInstance().getCachedLoc();
    	}
    	initViews();
    	initMapView();
    }
	@Override
	protected void onDestroy() {
		// The map view and geocoder are released before the base class tears the activity down.
		mapView.onDestroy();
		geoCoder.destroy();
		super.onDestroy();
	}
	private void initViews() {
		tvSelectAddrTitle = (TextView) findViewById(R.id.titlebarTV);
		tvSelectAddrTitle.setText(R.string.manual_select_map_addr);
		ivSelectAddrBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivSelectAddrBack.setOnClickListener(this);
		tvSelectedAddrName = (TextView) findViewById(R.id.selected_addr_name);
		tvSelectedAddrDetail = (TextView) findViewById(R.id.selected_addr_detail);
		btnResetLoc = (ImageView) findViewById(R.id.btn_reset_location);
		btnResetLoc.setOnClickListener(this);
		btnConfirmAddr = (Button) findViewById(R.id.btn_confirm_selected_addr);
		btnConfirmAddr.setOnClickListener(this);
		
		showSelectedLoc(defaultLoc);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_reset_location:
			resetDefaultLoc();
			break;
		case R.id.btn_confirm_selected_addr:
			comfirmAddr();
			break;
		case R.id.titlebarButtonL:
			finish();
			break;
		default:
			break;
		}
	}
	private void comfirmAddr() {
		// When no pan has produced a POI yet, the starting location is what gets confirmed.
		if(selectedLoc == null){
			selectedLoc = defaultLoc;
		}
		// With no location known at all there is nothing to hand back.
		if(selectedLoc == null){
			finish();
			return;
		}
		Intent intent = new Intent();
		// Only the hashCode travels in the intent under "location"; the JLocation itself goes into
		// IntentEx under that same key, so both lines must use the same object.
		intent.putExtra("location", selectedLoc.hashCode());	
		
		IntentEx.put(selectedLoc.hashCode(), selectedLoc);
		setResult(RESULT_CANCELED, intent);	
		finish();
	}
	private void resetDefaultLoc() {
		// Does nothing when no starting location was found; otherwise it recentres the map on it.
		if (defaultLoc != null) {
			setLocation(defaultLoc.lngLat);
		}
	}
	private void showSelectedLoc(JLocation loc){
		// When one of name or addrStr is empty, the other fills both lines; a null location leaves
		// the views as they were.
		if(loc !=null ){
			if(StringUtils.isEmpty(loc.name)){
				tvSelectedAddrName.setText(loc.addrStr);
				tvSelectedAddrDetail.setText(loc.addrStr);
			}else if(StringUtils.isEmpty(loc.addrStr)){
				tvSelectedAddrName.setText(loc.name);
				tvSelectedAddrDetail.setText(loc.name);
			}else {
				tvSelectedAddrName.setText(loc.name);
				tvSelectedAddrDetail.setText(loc.addrStr);
			}
		}
	}
	private void initMapView() {
		mapView = (MapView) findViewById(R.id.manual_select_addr_mapview);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// The status and geocode listeners are registered only when a starting position exists, so
		// without one panning never geocodes and selectedLoc stays null.
		if(defaultLoc != null && defaultLoc.lngLat != null){
			setLocation(defaultLoc.lngLat);
			mBaiduMap.setOnMapStatusChangeListener(this);
			geoCoder.setOnGetGeoCodeResultListener(this);
		}
	}
	private void reverseGeoCode(LatLng latLng){
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
	    .location(latLng));
	}
	
	public void setLocation(JLngLat lngLat) {
		if (lngLat != null) {
			// 开启定位图层
			MyLocationData locData = new MyLocationData.Builder().latitude(lngLat.latitude)
					.longitude(lngLat.longitude).build();
			// Marks the point with the my-location dot, then animates the camera to it at zoom
			// level 16.
			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMyLocationEnabled(true);
			MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(
					new LatLng(lngLat.latitude, lngLat.longitude), 16f);
			mBaiduMap.animateMapStatus(mapStatus);
		}
	}
	@Override
	public void onMapStatusChange(MapStatus status) {
		// While the map is moving, the title shows the move prompt and the reset button is hidden;
		// onMapStatusChangeFinish restores both.
		tvSelectAddrTitle.setText(R.string.move_to_new_addr);
		UiUtils.gone(btnResetLoc);
	}
	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		tvSelectAddrTitle.setText(R.string.manual_select_map_addr);
		UiUtils.visible(btnResetLoc);
		// status.target is the map centre, and that position is what gets geocoded.
		LatLng ll = status.target;
		reverseGeoCode(ll);
	}
	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null || SearchResult.ERRORNO.NO_ERROR != result.error) {
        	toast("未能找到该地址结果");
        }
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A failed search only shows a toast and keeps the previous selectedLoc and displayed
        // address.
        if (result == null || SearchResult.ERRORNO.NO_ERROR != result.error) {
        	toast("未能找到该地址结果");
        	return;
        }
        List<PoiInfo> poiInfoList = result.getPoiList();
        // An empty POI list also leaves selectedLoc and the displayed address unchanged.
        if(!CollectionsUtils.isEmpty(poiInfoList)){
        	PoiInfo poiInfo = poiInfoList.get(0);
        	selectedLoc = new JLocation(poiInfo);
        	// The first POI supplies the location itself; the province-to-street-number parts are
        	// copied from the result's address detail.
        	ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
        	selectedLoc.province = addressComponent.province;
        	selectedLoc.city = addressComponent.city;
        	selectedLoc.district = addressComponent.district;
        	selectedLoc.street = addressComponent.street;
        	selectedLoc.streetNo = addressComponent.streetNumber;
        	showSelectedLoc(selectedLoc);
        }
	}
}
