/*
 * Holds one location result; the constructor stores type and location as given, with no check that
 * they agree.
 */
package com.kp56.events;

import com.jframe.location.JLocation;

/**
 * 定位结果
 */
public class LocationEvent {
	/** 定位失败：没有可用的定位来源 */
	public static final int TYPE_FAILED = 0;
	/** 定位成功，location 有经纬度（能解析时带地址） */
	public static final int TYPE_LOCATED = 1;

	public int type;
	public JLocation location;

	public LocationEvent(int type, JLocation location) {
		this.type = type;
		this.location = location;
	}
}
