/*
 * Opens the system dialer with a number filled in and leaves the user to place the call.
 */
package com.jframe.utils.device;

import android.content.Intent;
import android.net.Uri;

import com.jframe.lifecycle.MyApp;

/**
 * 设备功能
 */
public class DeviceUtils {

	/**
	 * 打开拨号界面并填好号码（由用户确认拨出）
	 */
	public static void dial(String phone) {
		if (phone == null || phone.length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// Required because the activity is started from the application context, which is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			MyApp.getContext().startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			MyApp.getApp().toast("无法拨打电话");
		}
	}
}
