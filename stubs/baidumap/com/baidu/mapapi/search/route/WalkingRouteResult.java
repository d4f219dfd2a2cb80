// Stand-in for the Baidu map SDK's walking route answer (com.baidu.mapapi.search.route.WalkingRouteResult);
// the app never asks for one, it only implements the listener method that would receive it.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
