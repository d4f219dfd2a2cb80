package com.jframe.utils.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jframe.lifecycle.MyApp;

/**
 * 应用信息: the app's version as the package manager gives it.
 */
public class SystemUtils {

	/** The version name; empty when it cannot be read. */
	public static String getAppVersion() {
		PackageInfo info = packageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** The version code; 0 when it cannot be read. */
	@SuppressWarnings("deprecation")
	public static int getAppVersionCode() {
		PackageInfo info = packageInfo();
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo packageInfo() {
		Context ctx = MyApp.getContext();
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
