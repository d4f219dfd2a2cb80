/*
 * Lets the user choose a start address or an end address (addrType 0 or 1) from three sources
 * shown in one list: saved history, paged POI keyword search, and reverse geocoding of the map
 * centre after each pan. Results arrive asynchronously: history and POI pages come through the
 * EventBus onEventMainThread handlers, and reverse geocoding comes through the GeoCoder listener.
 * Each source writes into the same adapter, so the last to arrive decides what the list shows. The
 * text watcher, the pull-to-refresh callback and the PoiEvent handler share pageNum, isNewKeyword
 * and noMoreData. A tapped row is handed back through IntentEx, keyed by its hashCode.
 */
package com.kp56.c.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jframe.lifecycle.IntentEx;
import com.jframe.location.JLngLat;
import com.jframe.location.JLocation;
import com.jframe.location.LocationHelper;
import com.jframe.utils.common.CollectionsUtils;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.jframe.utils.logger.LogX;
import com.kp56.c.R;
import com.kp56.c.biz.address.AddressManager;
import com.kp56.c.model.addr.AddressHis;
import com.kp56.c.ui.orders.ManualSelectAddrUI;
import com.kp56.events.LocationEvent;
import com.kp56.events.PoiEvent;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索ui
 */
public class SearchAddressUI extends BaseUI 
	implements PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener,TextWatcher,AdapterView.OnItemClickListener,BaiduMap.OnMapStatusChangeListener,OnGetGeoCoderResultListener{
	//GeoCoder是地理编码查询接口
	GeoCoder geoCoder = GeoCoder.newInstance();
	private final String TAG = SearchAddressUI.class.getSimpleName();
	private PullToRefreshListView listview;
	
	private ImageView btnBack;
	private View btnClear;
	private ImageView btnSearch;
	private EditText etKeyword;
	private SearchAddressAdapter adapter;
	/**
	 * Page index sent to searchPOI. Each text change resets it to 0, and each request increments
	 * it right after sending, so typing asks for page 0 and each later pull asks for pages 1, 2
	 * and so on.
	 */
	private int pageNum = 0;
	private String city;
	private boolean noMoreData;
	private String keyword;
	/**
	 * Read by the PoiEvent handler to choose between replacing the rows and appending to them.
	 */
	private boolean isNewKeyword = true;//false表示加载下一页
	private List<JLocation> hisLocs = new ArrayList<JLocation>(6);
	private JLocation defaultLoc;//默认地图中心位置或要重置到的位置
	//地图
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private ImageView btnResetLoc;//主要用于地图移动重置按钮的显示\影藏
	
	private int addrType;//0:起始地址;1:目的地址
	
	/**
	 * Serves only to post the delayed refresh completion in closeRefreshView; it handles no
	 * messages.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {}
	};
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// A missing extra gives 0, so the screen then treats the request as a start address.
		addrType = getIntent().getIntExtra("addrType", 0);		
		
		// The map SDK is initialized before setContentView inflates the layout that holds the
		// MapView.
		SDKInitializer.initialize(context);
		setContentView(R.layout.search_address);
		// Registered before queryAddrHis is called so the history list can be delivered to
		// onEventMainThread(List).
		EventBus.getDefault().register(this);
		
		if(addrType == 0){
			defaultLoc = (JLocation) IntentEx.get(getIntent().getIntExtra("startLoc", 0));
		}else if(1 == addrType){
			defaultLoc = (JLocation) IntentEx.get(getIntent().getIntExtra("endLoc", 0));
		}
		// initViews must run before initMapView, because initMapView reads the keyword that
		// initViews takes from the intent.
		initViews();
		initMapView();
		AddressManager.getInstance().queryAddrHis(addrType);
	}

	private void initViews(){
		btnBack = (ImageView) findViewById(R.id.back_btn);
		btnClear = findViewById(R.id.clear_input);
		btnSearch = (ImageView) findViewById(R.id.search_btn);
		btnBack.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnResetLoc = (ImageView) findViewById(R.id.btn_reset_search_addr);
		btnResetLoc.setOnClickListener(this);
		findViewById(R.id.manual_select_addr).setOnClickListener(this);
		
		// The city scopes POI searches. The current location is preferred over the cached one, and
		// LocationEvent may update the city later.
		JLocation loc = LocationHelper.getInstance().getCurrentLoc();
		if(loc == null){
			loc = LocationHelper.getInstance().getCachedLoc();
		}
		if(loc!=null && loc.city!=null){
			city = loc.city;
		}
		listview = (PullToRefreshListView) findViewById(R.id.addr_list);
		// Pull-to-load stays off until a non-empty keyword is searched.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		adapter = new SearchAddressAdapter(this);
		listview.setAdapter(adapter);
		
		etKeyword = (EditText) findViewById(R.id.et_keyword);
		etKeyword.addTextChangedListener(this);
		if(1 == addrType){//终点
			etKeyword.setHint(R.string.input_end_addr);
		}
		keyword = getIntent().getStringExtra("keyword");
		// setText fires afterTextChanged, so a preset keyword starts a search at once. Without
		// one, history is shown, but it is still empty until the history event arrives.
		if(keyword != null){
			etKeyword.setText(keyword);
			etKeyword.setSelection(keyword.length());
		}else{
			showHis();
		}
	}
	
	private void initMapView() {
		mapView = (MapView)findViewById(R.id.search_addr_mapview);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mapView.showZoomControls(false);
		// With no start or end location passed, the map centers on the current location, else on
		// the cached one; with no location known at all, the map is left as it is.
		if(defaultLoc==null){
			defaultLoc = LocationHelper.getInstance().getCurrentLoc();
		} 
		if(defaultLoc==null){
			defaultLoc = LocationHelper.getInstance().getCachedLoc();
		}
		if(defaultLoc!=null){
			setLocation(defaultLoc.lngLat);
		}
		 
		mBaiduMap.setOnMapStatusChangeListener(this);
		
		geoCoder.setOnGetGeoCodeResultListener(this);
		// The map centre is reverse geocoded only when no keyword was passed, so that nearby POIs
		// do not replace the results of a keyword search.
		if(StringUtils.isEmpty(keyword) && defaultLoc!=null){
			LatLng ll = new LatLng(defaultLoc.lngLat.latitude,
					defaultLoc.lngLat.longitude);
			reverseGeoCode(ll);
		}
	}
	/**
	 *  重置中间位置
	 */
	private void resetDefaultLoc(){
		if(defaultLoc!=null){
			setLocation(defaultLoc.lngLat);
		}
	}
	
	private void reverseGeoCode(LatLng latLng){
		ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(latLng);
		geoCoder.reverseGeoCode(option);
	}
	
	public void setLocation(JLngLat lngLat){//设定地图位置
		if(lngLat!=null){
	        MyLocationData locData = new MyLocationData.Builder()
	        .latitude(lngLat.latitude)
	        .longitude(lngLat.longitude).build();
			mBaiduMap.setMyLocationData(locData);		
			mBaiduMap.setMyLocationEnabled(true);
			
			//定位地图中心点
			MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lngLat.latitude, lngLat.longitude), 16);
			mBaiduMap.animateMapStatus(mapStatus);
		}
	}
	
	//------------地图查询接口实现--------
	/**
	 * 地理编码查询接口
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if(result == null || SearchResult.ERRORNO.NO_ERROR != result.error) {
			toast(R.string.unknown_address);
		}
	}

	/**
	 * 反地理编码查询结果回调函数
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A non-null result that reports an error still shows the toast, and then its POI list is
		// used if it is not empty. Only a null result returns early.
		if(result == null || SearchResult.ERRORNO.NO_ERROR != result.error) {
			toast(R.string.unknown_address);
			if(result == null){
				return;
			}
		}
		List<PoiInfo> poiInfoList = result.getPoiList();
		if(!CollectionsUtils.isEmpty(poiInfoList)){
			adapter.setAddressList(convertPoi(poiInfoList));
			// The list scrolls back to the first row, because the rows are a new set.
			listview.getRefreshableView().setSelectionFromTop(0, 0);
		}
	}
	
	//--------------地图状态变化---------
	/**
	 * 地图状态改变中
	 */
	@Override
	public void onMapStatusChange(MapStatus status) {
		// The reset button is hidden while the map moves and shown again in
		// onMapStatusChangeFinish.
		UiUtils.gone(btnResetLoc);
	}	
	
	/**
	 * 地图状态改变结束
	 */
	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		UiUtils.visible(btnResetLoc);
		LatLng ll = status.target;	
		// Each finished pan reverse geocodes the new centre, and its POIs replace the list even
		// when a keyword has been typed.
		reverseGeoCode(ll);
	}

	/**
	 * 地图状态改变开始时调用
	 */
	@Override public void onMapStatusChangeStart(MapStatus status) {}
	//--------------------------------
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// The geocoder and the map view are released here, after the EventBus registration is
		// removed.
		geoCoder.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.back_btn:
			// The back button returns RESULT_OK with no data, as the hardware back key does in
			// onKeyDown.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.clear_input:
			etKeyword.setText("");
			break;
		case R.id.btn_reset_search_addr:
			resetDefaultLoc();
			break;
		case R.id.manual_select_addr:
			// The view id serves as the request code, and onActivityResult matches it.
			startActivityForResult(new Intent(this, ManualSelectAddrUI.class), id);
			break;
		default:
			break;
		}
	}
	
	//-----TextWatcher---
	@Override
	public void afterTextChanged(Editable s) {
		// New text starts a fresh search: back to page 0, results replace the list, and the
		// end-of-data flag is cleared.
		isNewKeyword = true;
		pageNum = 0;
		noMoreData = false;
		search(s.toString());
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	//------------
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the end loads the next page for the unchanged text, and the PoiEvent handler
		// appends it.
		isNewKeyword = false;
		search(etKeyword.getText().toString());
	}
	
	private void search(String keyword){
		// Empty text stops any refresh animation, turns pull-to-load off and puts history back.
		if(StringUtils.isEmpty(keyword)){
			closeRefreshView();
			listview.setMode(PullToRefreshBase.Mode.DISABLED);
			showHis();
		}else{
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			// With no city known, an empty string is sent. pageNum advances before the reply
			// arrives.
			LocationHelper.getInstance().searchPOI(pageNum,city!=null?city:"",keyword);
			pageNum++;
		}
	}
	
	public void onEventMainThread(List<AddressHis> addrHis){
		convertHis(addrHis);
		showHis();
	}
	
	private void showHis(){
		if(hisLocs!=null && !hisLocs.isEmpty()){
			// History only fills the list while the input is empty, so a late history event cannot
			// replace search results.
			if(StringUtils.isEmpty(etKeyword.getText().toString())){
				adapter.setAddressList(hisLocs);
			}else{
				LogX.i(TAG, "ignore history address because has input");
			}
		}
	}
	
	public void onEventMainThread(PoiEvent event){
		noMoreData = event.noMoreData;
		// For a new keyword with no data, the list is emptied. For a further page, the rows
		// already loaded stay. Both cases show a toast.
		if(noMoreData){
			if(isNewKeyword){
				adapter.clearData();
			}
			closeRefreshView();
			toast(R.string.no_more_address);
		}else{
			if(isNewKeyword){
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				// Example: typing "ab" sends page 0, and its event replaces the rows. A pull then
				// sends page 1 with isNewKeyword false, and that event appends.
				adapter.setAddressList(convertPoi(event.poiList));
				listview.getRefreshableView().setSelectionFromTop(0, 0);
			}else{
				adapter.addAddressList(convertPoi(event.poiList));
			}
			closeRefreshView();
		}
	}
	
	private void convertHis(List<AddressHis> hisList){
		if(hisList==null||hisList.isEmpty()){
			return;
		}
		// Each history event appends to hisLocs without clearing what is already there.
		if(hisLocs==null){hisLocs = new ArrayList<JLocation>(5);}
		for(AddressHis his: hisList){
			JLocation loc = new JLocation();
			loc.name = his.addrName;
			loc.addrStr = his.addr;
			// JLngLat takes longitude first and latitude second.
			loc.lngLat = new JLngLat(his.lng,his.lat);
			hisLocs.add(loc);
		}
	}
	
	private List<JLocation> convertPoi(List<PoiInfo> poiList){
		List<JLocation> locList = new ArrayList<JLocation>();
		for(PoiInfo poi : poiList){
			locList.add(new JLocation(poi));
		}
		return locList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The item comes from the parent's adapter, not from the field, so a position that counts
		// any header rows the list adds still maps to the right location.
		JLocation loc = (JLocation) parent.getAdapter().getItem(position);
		Intent data = new Intent();
		// The chosen location is stored in IntentEx under its hashCode, and that key goes back as
		// the "location" extra. RESULT_CANCELED marks a picked address here, the same code
		// onActivityResult expects from ManualSelectAddrUI.
		data.putExtra("location", loc.hashCode());
		IntentEx.put(loc.hashCode(), loc);
		setResult(RESULT_CANCELED, data);
		finish();
	}
	
	/** A place picked on ManualSelectAddrUI's map is this screen's result too. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (R.id.manual_select_addr == requestCode && RESULT_CANCELED == resultCode && data != null) {
			setResult(RESULT_CANCELED, data);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key reports RESULT_OK like the back button, then the default handling
		// still runs.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void closeRefreshView(){
		// Completion is posted 200 ms later on the main thread instead of being called straight
		// away.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listview.onRefreshComplete();
			}
		}, 200);
	}
	
	public void onEventMainThread(LocationEvent event){
		// The city changes only on a located event that carries a city, and the next searchPOI
		// call uses it.
		if(LocationEvent.TYPE_LOCATED==event.type && event.location!=null && event.location.city!=null){
			city = event.location.city;
		}
	}
	
}
