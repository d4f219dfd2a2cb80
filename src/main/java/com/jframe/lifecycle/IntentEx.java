/*
 * Holds objects handed between screens in one static map that keeps only the newest entries. Both
 * put and get hold the class lock, so they share the map safely across threads.
 */
package com.jframe.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 界面之间传递对象：发送方以对象的 hashCode 为键放入，Intent 里只带这个 int，接收方按键取出。
 * 只保留最近放入的 MAX_SIZE 个对象。
 */
public class IntentEx {

	private static final int MAX_SIZE = 64;

	private static final Map<Integer, Object> objects = new LinkedHashMap<Integer, Object>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<Integer, Object> eldest) {
			// Returning true after an insert drops the eldest entry, so the 65th distinct key
			// evicts the first; re-putting an existing key replaces its value without moving it in
			// the order.
			return size() > MAX_SIZE;
		}
	};

	public static synchronized void put(int key, Object obj) {
		objects.put(key, obj);
	}

	/** 没有该键时为 null */
	public static synchronized Object get(int key) {
		return objects.get(key);
	}
}
