/*
 * Stores the customer info as JSON in a private app file and reads it back. load returns null when
 * the file is absent or its text does not parse as CstmInfo. saveCstmInfo pushes the info into the
 * session before writing, and clearCstmInfo deletes the file.
 */
package com.kp56.c.biz.account;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jframe.lifecycle.MyApp;
import com.jframe.utils.common.IOUtils;
import com.jframe.utils.logger.LogX;
import com.jframe.utils.storage.FileUtils;
import com.kp56.c.model.account.CstmInfo;
import com.kp56.net.KpSession;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CstmInfoHelper {

	private static final String TAG = CstmInfoHelper.class.getSimpleName();

	private static final String CSTM_INFO = "cstmInfo";

	public static CstmInfo load(){
		CstmInfo cstmInfo = null;
		FileInputStream ins = null;
		String infoStr;

		try {
			// A missing file returns null at once; the finally block still closes the stream.
			ins = MyApp.getContext().openFileInput(
					CSTM_INFO);
			infoStr = FileUtils.inputStream2String(ins);
		} catch (FileNotFoundException e) {
			LogX.i(TAG, "no local cstm info!");
			return null;
		}finally {
			IOUtils.closeIO(ins);
		}

		// A parse error is only logged and leaves cstmInfo null, the same result as a missing
		// file.
		if (infoStr != null) {
			try {
				Gson gson = new Gson();
				cstmInfo = gson.fromJson(infoStr, CstmInfo.class);
			} catch (JsonSyntaxException ex) {
				LogX.w(TAG, "init cstm info failed because json parse error");
			}
		}
		return cstmInfo;
	}

	public static boolean clearCstmInfo(){
		// Context.deleteFile returns false when there was no file to delete.
		return MyApp.getContext().deleteFile(CSTM_INFO);
	}

	public static void saveCstmInfo(CstmInfo cstmInfo){
		// A null argument does nothing: the session and the file keep their old values.
		if(cstmInfo != null) {
			// 更新 Session
			KpSession.getInstance().onCstmInfo(cstmInfo);
			Gson gson = new Gson();
			String result = gson.toJson(cstmInfo);
			FileOutputStream fos = null;
			try {
				fos = MyApp.getContext().openFileOutput(CSTM_INFO,
						Context.MODE_PRIVATE);
				// Write failures are only printed, and by then the session already holds the new
				// info, so session and file can differ.
				fos.write(result.getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtils.closeIO(fos);
			}
		}
	}
}
