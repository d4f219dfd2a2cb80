/*
 * Version check body with the role and versionCode, sent as TCCheckAppVersion; the constructor
 * sets both.
 */
package com.kp56.net.update;

import com.kp56.net.BaseRequest;

/**
 * 检查应用新版本请求
 */
public class CheckAppVersionRequest extends BaseRequest {

	public int role;
	public int versionCode;

	public CheckAppVersionRequest(int role, int versionCode) {
		this.role = role;
		this.versionCode = versionCode;
	}

	@Override
	public String getTrsName() {
		return "TCCheckAppVersion";
	}
}
