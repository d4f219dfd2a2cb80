package com.jframe.utils.storage;

import android.os.Environment;

import com.jframe.lifecycle.MyApp;
import com.jframe.utils.common.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return new String(bos.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		} finally {
			IOUtils.closeIO(in);
		}
	}

	/**
	 * 应用的文件目录：外部存储可用时为其中以 MyApp.getFolderName() 命名的目录，否则为内部文件目录
	 */
	public static File getAppDir() {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File ext = MyApp.getContext().getExternalFilesDir(null);
			if (ext != null) {
				dir = new File(ext, MyApp.getApp().getFolderName());
			}
		}
		if (dir == null) {
			dir = new File(MyApp.getContext().getFilesDir(), MyApp.getApp().getFolderName());
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
