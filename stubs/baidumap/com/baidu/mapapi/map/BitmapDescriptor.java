// Stand-in for the Baidu map SDK's bitmap handle (com.baidu.mapapi.map.BitmapDescriptor); nothing
// is drawn, so it holds nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
