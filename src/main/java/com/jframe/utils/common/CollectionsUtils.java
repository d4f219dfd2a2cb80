/*
 * Emptiness checks that treat a null collection or null map as empty.
 */
package com.jframe.utils.common;

import java.util.Collection;
import java.util.Map;

/**
 * 集合工具
 */
public class CollectionsUtils {

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}
}
