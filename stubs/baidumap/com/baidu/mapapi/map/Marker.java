// Stand-in for the Baidu map SDK's marker overlay (com.baidu.mapapi.map.Marker).
package com.baidu.mapapi.map;

public class Marker extends Overlay {
}
