package com.kp56.net.update;

import com.kp56.net.BaseResponse;

/**
 * 检查应用新版本应答; versionCode greater than the app's means a newer version exists.
 */
public class CheckAppVersionResponse extends BaseResponse {

	public int versionCode;
	public String versionName;
	/** 更新说明 */
	public String desc;
	/** 下载地址, 为空时使用下载页 */
	public String url;
	/** 1: 必须更新 */
	public int force;
}
