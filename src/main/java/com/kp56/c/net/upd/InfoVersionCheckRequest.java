/*
 * Request body that captures the car type version and the configured data and active versions when
 * built, and is sent under the transaction name TQueryVersion.
 */
package com.kp56.c.net.upd;

import com.kp56.biz.usage.UsageHelper;
import com.kp56.c.common.ConfigDataHelper;
import com.kp56.net.BaseRequest;

public class InfoVersionCheckRequest extends BaseRequest {

	public int version;
	public int dataVersion;
	public int activeVer;

	public InfoVersionCheckRequest() {
		version = UsageHelper.getCarTypeVersion();
		dataVersion = ConfigDataHelper.dataVersion;
		activeVer = ConfigDataHelper.activeVer;
	}

	@Override
	public String getTrsName() {
		return "TQueryVersion";
	}

}
