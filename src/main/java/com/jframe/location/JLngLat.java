/*
 * A mutable longitude and latitude pair; the two-argument constructor takes longitude first.
 */
package com.jframe.location;

/**
 * 经纬度
 */
public class JLngLat {
	public double longitude;
	public double latitude;

	public JLngLat() {
	}

	public JLngLat(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}
}
