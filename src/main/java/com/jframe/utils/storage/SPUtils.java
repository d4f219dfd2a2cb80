/*
 * Wrappers over private SharedPreferences files chosen by spName. Every write uses commit, which
 * writes synchronously on the calling thread.
 */
package com.jframe.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.jframe.lifecycle.MyApp;

import java.util.Map;

/**
 * SharedPreferences 读写（私有模式，按文件名 spName 分组）
 */
public class SPUtils {

	/**
	 * Looked up again on each call.
	 */
	private static SharedPreferences sp(String spName) {
		return MyApp.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	/**
	 * Returns every stored entry of that file, whatever its type.
	 */
	public static Map<String, ?> getAll(String spName) {
		return sp(spName).getAll();
	}

	/**
	 * A null map writes nothing. All entries are stored as strings in one commit.
	 */
	public static void putAll(String spName, Map<String, String> values) {
		if (values == null) {
			return;
		}
		SharedPreferences.Editor editor = sp(spName).edit();
		for (Map.Entry<String, String> e : values.entrySet()) {
			editor.putString(e.getKey(), e.getValue());
		}
		editor.commit();
	}

	public static String getString(String spName, String key, String def) {
		return sp(spName).getString(key, def);
	}

	public static void putString(String spName, String key, String value) {
		sp(spName).edit().putString(key, value).commit();
	}

	public static void putInt(String spName, String key, int value) {
		sp(spName).edit().putInt(key, value).commit();
	}

	public static void putBoolean(String spName, String key, boolean value) {
		sp(spName).edit().putBoolean(key, value).commit();
	}

	public static void remove(String spName, String key) {
		sp(spName).edit().remove(key).commit();
	}
}
