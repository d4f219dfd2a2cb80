/*
 * Holds config numbers in static fields with built-in defaults, persisted as strings in the
 * cfg_data shared-preferences file. saveConfigsData writes a map there and then reloads, so after
 * each save the fields match what is stored. loadAll must run once at start for stored values to
 * replace the defaults.
 */
package com.kp56.c.common;

import com.jframe.utils.storage.SPUtils;

import java.util.Map;

public class ConfigDataHelper {
	
	/**
	 * Defaults stay in use until loadAll finds the matching key in the store.
	 */
	public static int delayTime = 20;	//延时
	public static int reserveTime = 40;//最少提前时间
	public static int outTime = 120;	//超时时间
	public static int activeVer = 0;	//当前激活的活动版本
	public static int dataVersion = 0;	//配置文件版本号
	public static int share = 0;	//是否能分享
	public static final String ACTIVE_VERSION = "activeVer";
	
	public static void loadAll()
	{
		Map<String, ?> map = SPUtils.getAll(SP_CFG_DATA);
		// A missing or empty store leaves every field at its current value; a key that is absent
		// leaves only that field unchanged.
		if(map != null && !map.isEmpty())
		{
			if(map.containsKey("dataVersion"))
				ConfigDataHelper.dataVersion = Integer.parseInt((String) map.get("dataVersion"));
			if(map.containsKey("delayTime"))
				ConfigDataHelper.delayTime = Integer.parseInt((String) map.get("delayTime"));
			if(map.containsKey("reserveTime"))
				ConfigDataHelper.reserveTime = Integer.parseInt((String) map.get("reserveTime"));
			if(map.containsKey("outTime"))
				ConfigDataHelper.outTime = Integer.parseInt((String) map.get("outTime"));
			if(map.containsKey(ACTIVE_VERSION))
				ConfigDataHelper.activeVer = Integer.parseInt((String) map.get(ACTIVE_VERSION));
			if(map.containsKey("share"))
				ConfigDataHelper.share = Integer.parseInt((String) map.get("share"));
		}	
	}
	
	public static void saveConfigsData(Map<String,String> configMap)
	{
		// Keys already in the file but not in configMap are kept, so the reload can still pick up
		// older values.
		SPUtils.putAll(SP_CFG_DATA, configMap);
		loadAll();
	}
	
	/**
	 * A compile-time constant, so loadAll can use it regardless of where it is declared.
	 */
	private static final String SP_CFG_DATA = "cfg_data";
}
