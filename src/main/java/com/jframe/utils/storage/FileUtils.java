/*
 * Reads a whole InputStream into a UTF-8 string and always closes the stream.
 */
package com.jframe.utils.storage;

import com.jframe.utils.common.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 读出整个流（UTF-8）并关闭它；流为 null 或读取失败时为 null
	 */
	public static String inputStream2String(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads in 4096-byte chunks into memory.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// Decodes only after every byte is read, so a multi-byte character split across two
			// chunks still decodes correctly.
			return new String(bos.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on success and on failure alike, so the caller must not reuse the stream.
			IOUtils.closeIO(in);
		}
	}
}
