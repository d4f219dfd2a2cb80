/*
 * Keeps a few usage flags and version numbers in the "usage" preferences, with an in-memory copy.
 * The first synchronized accessor loads every value at once. Each setter then writes both the copy
 * and the preference, so reads never go back to storage.
 */
package com.kp56.biz.usage;

import com.jframe.utils.storage.SPUtils;

import java.util.Map;

/**
 * 使用数据: first-open and activity-read flags, stored app version and car type version, kept in
 * the shared preferences "usage" and cached in memory.
 */
public class UsageHelper {

	private static final String SP_USAGE = "usage";
	private static final String KEY_APP_OPENED = "appOpened";
	private static final String KEY_ACTIVITY_READ = "activityRead";
	private static final String KEY_CAR_TYPE_VER = "carTypeVer";
	private static final String KEY_VERSION_ID = "versionId";

	private static boolean loaded;
	private static boolean appOpened;
	/**
	 * Starts true so that a missing key reads as already seen; only an explicitly stored false
	 * marks it unread.
	 */
	private static boolean activityRead = true;
	private static int carTypeVersion;
	private static int storedVersionId;

	public static synchronized void loadAll() {
		Map<String, ?> map = SPUtils.getAll(SP_USAGE);
		appOpened = Boolean.TRUE.equals(map.get(KEY_APP_OPENED));
		// A missing key gives null, which is not FALSE, so activityRead stays true; appOpened, by
		// contrast, needs an explicit TRUE.
		activityRead = !Boolean.FALSE.equals(map.get(KEY_ACTIVITY_READ));
		// A missing or non-Integer value counts as 0, meaning no local data.
		carTypeVersion = map.get(KEY_CAR_TYPE_VER) instanceof Integer ? (Integer) map.get(KEY_CAR_TYPE_VER) : 0;
		storedVersionId = map.get(KEY_VERSION_ID) instanceof Integer ? (Integer) map.get(KEY_VERSION_ID) : 0;
		loaded = true;
	}

	/**
	 * Not synchronized itself; every caller already holds the class lock.
	 */
	private static void ensureLoaded() {
		if (!loaded) {
			loadAll();
		}
	}

	/** 是否首次打开应用(或升级后需再次显示引导) */
	public static synchronized boolean isAppFirstOpen() {
		ensureLoaded();
		return !appOpened;
	}

	public static synchronized void setAppOpened() {
		ensureLoaded();
		appOpened = true;
		// Persisted as well as cached, so the first-open check keeps returning false after a
		// restart.
		SPUtils.putBoolean(SP_USAGE, KEY_APP_OPENED, true);
	}

	public static synchronized void setAppNotOpened() {
		ensureLoaded();
		appOpened = false;
		SPUtils.putBoolean(SP_USAGE, KEY_APP_OPENED, false);
	}

	/** 优惠活动是否已看过 */
	public static synchronized boolean isActivityRead() {
		ensureLoaded();
		return activityRead;
	}

	public static synchronized void setActivityRead() {
		ensureLoaded();
		activityRead = true;
		SPUtils.putBoolean(SP_USAGE, KEY_ACTIVITY_READ, true);
	}

	public static synchronized void setActivityNotRead() {
		ensureLoaded();
		activityRead = false;
		SPUtils.putBoolean(SP_USAGE, KEY_ACTIVITY_READ, false);
	}

	/** 本地车型数据的版本, 0 表示没有 */
	public static synchronized int getCarTypeVersion() {
		ensureLoaded();
		return carTypeVersion;
	}

	public static synchronized void saveCarTypeVersion(int version) {
		ensureLoaded();
		carTypeVersion = version;
		SPUtils.putInt(SP_USAGE, KEY_CAR_TYPE_VER, version);
	}

	/** 上次运行的应用版本号, 0 表示首次安装 */
	public static synchronized int getStoreVersionId() {
		ensureLoaded();
		return storedVersionId;
	}

	public static synchronized void storeVersionId(int versionId) {
		ensureLoaded();
		storedVersionId = versionId;
		SPUtils.putInt(SP_USAGE, KEY_VERSION_ID, versionId);
	}
}
