/*
 * Checks for a network connection through the system connectivity service.
 */
package com.kp56.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jframe.lifecycle.MyApp;

/**
 * 网络连接检查
 */
public class ConnectivityChecker {

	/**
	 * 当前是否没有网络连接
	 *
	 * @param toast 没有连接时是否提示用户
	 */
	public static boolean isNetUnconnect(boolean toast) {
		// The application context is used, so callers need no Context of their own.
		boolean unconnect = !isConnected(MyApp.getContext());
		// The toast appears only when there is no connection and the caller asked for it.
		if (unconnect && toast) {
			MyApp.getApp().toast("网络未连接，请检查网络设置");
		}
		return unconnect;
	}

	@SuppressWarnings("deprecation")
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// No active network, or one that is not connected, counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
