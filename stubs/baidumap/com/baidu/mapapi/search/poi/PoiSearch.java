// Stand-in for the Baidu map SDK's place search (com.baidu.mapapi.search.poi.PoiSearch). A city
// search lists, page by page, the stand-in's places in that city whose name or address holds the
// keyword, and answers on the main looper.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Returns false without a keyword; otherwise the answer comes to the listener. */
	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null || option.keyword == null || option.keyword.trim().isEmpty()) {
			return false;
		}
		final PoiResult result = search(option);
		PlaceData.deliver(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	private static PoiResult search(PoiCitySearchOption option) {
		// "杭州" and "杭州市" name the same city; an empty city means any.
		String city = option.city == null ? "" : option.city.trim();
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		String key = option.keyword.trim().toLowerCase();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PlaceData.Place p : PlaceData.all()) {
			if (p.poi.city.startsWith(city)
					&& (p.poi.name.toLowerCase().contains(key) || p.poi.address.toLowerCase().contains(key))) {
				found.add(p.poi);
			}
		}
		PoiResult result = new PoiResult();
		int size = Math.max(1, option.pageCapacity);
		result.currentPageNum = option.pageNum;
		int from = option.pageNum * size;
		if (option.pageNum < 0 || from >= found.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.allPoi = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + size)));
		}
		return result;
	}

	public void destroy() {
		listener = null;
	}
}
