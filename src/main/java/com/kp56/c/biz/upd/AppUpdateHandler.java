/*
 * Runs one-off migration steps when the installed version code is higher than the one stored from
 * the last run, then stores the new code so the steps do not repeat.
 */
package com.kp56.c.biz.upd;

import com.jframe.utils.device.SystemUtils;
import com.kp56.biz.usage.UsageHelper;
import com.kp56.c.biz.address.AddressManager;

/**
 * App更新任务管理
 * 
 */
public class AppUpdateHandler {

	public static void handleAppUpdate() {
		
		int storedVerId = UsageHelper.getStoreVersionId();
		int verId = SystemUtils.getAppVersionCode();
		
		// An equal or lower installed code does nothing.
		if (storedVerId < verId) {
			// Thresholds are checked independently: stored 2 runs both blocks, while stored 5 runs
			// only the second.
			if (storedVerId < 3) {
				AddressManager.getInstance().clearData();
				
				UsageHelper.setAppNotOpened();
			}
			
			if(storedVerId < 9) {
				UsageHelper.setAppNotOpened();
			}
			
			UsageHelper.storeVersionId(SystemUtils.getAppVersionCode());
		}
	}
}
