// Stand-in for the Baidu map SDK's forward geocoding answer (com.baidu.mapapi.search.geocode.GeoCodeResult);
// the app never asks for one, it only implements the listener method that would receive it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
