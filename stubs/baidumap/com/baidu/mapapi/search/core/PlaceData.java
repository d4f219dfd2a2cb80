// Part of the Baidu map SDK stand-in (no such class in the SDK): the places that its search
// services (reverse geocoding, place search) answer from, read once from the class path resource
// /baidumap/places.txt, and the delivery of answers on the main looper as the SDK calls back.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceData {
	/** A place with its address parts. */
	public static class Place {
		public final PoiInfo poi = new PoiInfo();
		public String province;
		public String district;
		public String street;
		public String streetNumber;
	}

	private static List<Place> places;

	/**
	 * Lines are "name|province|city|district|street|streetNumber|latitude|longitude"; blank lines
	 * and lines starting with '#' are skipped. A missing file gives no places.
	 */
	public static synchronized List<Place> all() {
		if (places == null) {
			List<Place> list = new ArrayList<Place>();
			InputStream in = PlaceData.class.getResourceAsStream("/baidumap/places.txt");
			if (in == null) {
				Log.e("PlaceData", "/baidumap/places.txt is not on the class path");
			} else {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
					String line;
					int n = 0;
					while ((line = r.readLine()) != null) {
						line = line.trim();
						if (line.isEmpty() || line.startsWith("#")) {
							continue;
						}
						String[] f = line.split("\\|", -1);
						Place p = new Place();
						p.poi.uid = "p" + (++n);
						p.poi.name = f[0];
						p.province = f[1];
						p.poi.city = f[2];
						p.district = f[3];
						p.street = f[4];
						p.streetNumber = f[5];
						p.poi.address = f[3] + f[4] + f[5];
						p.poi.location = new LatLng(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
						list.add(p);
					}
				} catch (Exception e) {
					Log.e("PlaceData", "bad place file", e);
				}
			}
			places = Collections.unmodifiableList(list);
		}
		return places;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
		double dLa = la2 - la1, dLo = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Places within maxMetres of the point, nearest first. */
	public static List<Place> near(final LatLng point, double maxMetres) {
		List<Place> list = new ArrayList<Place>();
		for (Place p : all()) {
			if (distance(point, p.poi.location) <= maxMetres) {
				list.add(p);
			}
		}
		Collections.sort(list, (x, y) -> Double.compare(distance(point, x.poi.location), distance(point, y.poi.location)));
		return list;
	}

	/** Runs the answer later on the main looper. */
	public static void deliver(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
