// Stand-in for the Baidu map SDK's geocoding service (com.baidu.mapapi.search.geocode.GeoCoder).
// Reverse geocoding answers from the stand-in's place file: the address of the nearest place and
// the places around the point, delivered to the listener on the main looper.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	/** Points farther than this from every known place have no address. */
	static final double COVER_METRES = 50000;
	/** Places listed around a point. */
	static final double AROUND_METRES = 2000;
	static final int MAX_POIS = 10;

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Returns false when the option has no point; otherwise the answer comes to the listener. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final ReverseGeoCodeResult result = reverse(option.location);
		PlaceData.deliver(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	private static ReverseGeoCodeResult reverse(LatLng point) {
		ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.location = point;
		List<PlaceData.Place> near = PlaceData.near(point, COVER_METRES);
		if (near.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		PlaceData.Place nearest = near.get(0);
		ReverseGeoCodeResult.AddressComponent c = result.addressDetail;
		c.province = nearest.province;
		c.city = nearest.poi.city;
		c.district = nearest.district;
		c.street = nearest.street;
		c.streetNumber = nearest.streetNumber;
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (PlaceData.Place p : near) {
			if (pois.size() == MAX_POIS || (!pois.isEmpty() && PlaceData.distance(point, p.poi.location) > AROUND_METRES)) {
				break;
			}
			pois.add(p.poi);
		}
		result.poiList = pois;
		return result;
	}

	public void destroy() {
		listener = null;
	}
}
