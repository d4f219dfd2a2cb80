package com.jframe.utils.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jframe.lifecycle.MyApp;

/**
 * 应用与系统信息
 */
public class SystemUtils {

	/** 版本名，取不到时为空串 */
	public static String getAppVersion() {
		PackageInfo info = packageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 版本号，取不到时为 0 */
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
