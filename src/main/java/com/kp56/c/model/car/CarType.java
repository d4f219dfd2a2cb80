/*
 * Vehicle type with its size and load held as strings, plus separate lists of outbound and return
 * load levels.
 */
package com.kp56.c.model.car;

import java.util.List;

public class CarType {
	public int typeId;
	public String carType;
	public String carLoad;
	public String length;
	public String width;
	public String height;
	/**
	 * 去程载重级别
	 */
	public List<LoadLevel> goLoad;

	/**
	 * 回程程载重级别
	 */
	public List<LoadLevel> backLoad;
}
