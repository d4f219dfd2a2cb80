/*
 * Closes a Closeable that may be null and swallows any IOException from close.
 */
package com.jframe.utils.common;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO 工具
 */
public class IOUtils {

	/**
	 * 关闭（可为 null），忽略关闭时的异常
	 */
	public static void closeIO(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
