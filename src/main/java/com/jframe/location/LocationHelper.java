package com.jframe.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jframe.lifecycle.MyApp;
import com.jframe.utils.logger.LogX;
import com.jframe.utils.storage.SPUtils;
import com.kp56.events.LocationEvent;
import com.kp56.events.PoiEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 定位与地点搜索: Android's LocationManager gives the point, the map's reverse geocoding adds the
 * address, and the result is posted as a LocationEvent. Place search uses the map's city search
 * and posts each page as a PoiEvent.
 */
public class LocationHelper {
	private static final String TAG = LocationHelper.class.getSimpleName();
	private static final String SP_NAME = "location";
	private static final String KEY_LAST_LOC = "lastLoc";
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	/** A last known fix younger than this answers start() at once. */
	private static final long FRESH_MS = 2 * 60 * 1000;
	private static final long MIN_TIME_MS = 5000;
	private static final float MIN_DISTANCE_M = 10;
	private static final int PAGE_SIZE = 10;

	private static LocationHelper instance;

	private final GeoCoder geoCoder = GeoCoder.newInstance();
	private final PoiSearch poiSearch = PoiSearch.newInstance();
	/** The manager listened on while started; null when stopped. */
	private LocationManager listeningOn;
	private JLocation currentLoc;
	private JLocation cachedLoc;

	private final LocationListener fixListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onFix(location);
		}
	};

	public static synchronized LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

	private LocationHelper() {
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				onAddress(result);
			}
		});
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				onPoiResult(result);
			}
		});
	}

	/**
	 * Listens for fixes from the GPS and network providers that are on. A fresh last known fix is
	 * used at once. With no provider on (or no permission) a TYPE_FAILED event is posted.
	 */
	public synchronized void start() {
		LocationManager lm = (LocationManager) MyApp.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (lm != null && lm == listeningOn) {
			return;
		}
		stop();
		Location last = null;
		for (String p : PROVIDERS) {
			try {
				if (lm == null || !lm.isProviderEnabled(p)) {
					continue;
				}
				lm.requestLocationUpdates(p, MIN_TIME_MS, MIN_DISTANCE_M, fixListener, Looper.getMainLooper());
				listeningOn = lm;
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				LogX.w(TAG, "provider " + p + ": " + e);
			}
		}
		if (listeningOn == null) {
			EventBus.getDefault().post(new LocationEvent(LocationEvent.TYPE_FAILED, null));
		} else if (last != null && System.currentTimeMillis() - last.getTime() < FRESH_MS) {
			onFix(last);
		}
	}

	public synchronized void stop() {
		if (listeningOn != null) {
			listeningOn.removeUpdates(fixListener);
			listeningOn = null;
		}
	}

	/** Each fix is reverse-geocoded; the answer posts the LocationEvent. */
	private void onFix(Location location) {
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
				new LatLng(location.getLatitude(), location.getLongitude())));
	}

	/**
	 * The nearest place gives the name and address; the point stays the fix's own. A fix with no
	 * address still counts as located.
	 */
	private void onAddress(ReverseGeoCodeResult result) {
		JLocation loc;
		if (SearchResult.ERRORNO.NO_ERROR == result.error && !result.getPoiList().isEmpty()) {
			loc = new JLocation(result.getPoiList().get(0));
			ReverseGeoCodeResult.AddressComponent c = result.getAddressDetail();
			loc.province = c.province;
			loc.city = c.city;
			loc.district = c.district;
			loc.street = c.street;
			loc.streetNo = c.streetNumber;
		} else {
			loc = new JLocation();
		}
		loc.lngLat = new JLngLat(result.getLocation().longitude, result.getLocation().latitude);
		EventBus.getDefault().post(new LocationEvent(LocationEvent.TYPE_LOCATED, loc));
	}

	/**
	 * Asks one page (from 0) of the places in the city (empty for any) whose name or address holds
	 * the keyword; the answer is posted as a PoiEvent.
	 */
	public void searchPOI(int pageNum, String city, String keyword) {
		boolean asked = poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword)
				.pageNum(pageNum).pageCapacity(PAGE_SIZE));
		if (!asked) {
			PoiEvent event = new PoiEvent();
			event.pageNum = pageNum;
			event.poiList = new ArrayList<>();
			event.noMoreData = true;
			EventBus.getDefault().post(event);
		}
	}

	private void onPoiResult(PoiResult result) {
		PoiEvent event = new PoiEvent();
		event.pageNum = result.getCurrentPageNum();
		event.poiList = result.getAllPoi();
		event.noMoreData = SearchResult.ERRORNO.NO_ERROR != result.error || event.poiList.isEmpty();
		EventBus.getDefault().post(event);
	}

	public JLocation getCurrentLoc() {
		return currentLoc;
	}

	public void setCurrentLoc(JLocation loc) {
		currentLoc = loc;
	}

	/** The location saved last (read by readCachedLocationInfo or set by saveLocationInfo). */
	public JLocation getCachedLoc() {
		return cachedLoc;
	}

	public void saveLocationInfo(JLocation loc) {
		if (loc == null) {
			return;
		}
		cachedLoc = loc;
		SPUtils.putString(SP_NAME, KEY_LAST_LOC, new Gson().toJson(loc));
	}

	/** Reads the location saved last, for use before a fix arrives. */
	public void readCachedLocationInfo() {
		String json = SPUtils.getString(SP_NAME, KEY_LAST_LOC, null);
		if (json == null) {
			return;
		}
		try {
			cachedLoc = new Gson().fromJson(json, JLocation.class);
		} catch (JsonSyntaxException e) {
			LogX.e(TAG, "bad saved location", e);
		}
	}
}
