/*
 * Load level identified by levelId, with small and great load bounds held as strings.
 */
package com.kp56.c.model.car;

public class LoadLevel {
	/**
	 * 载重级别
	 */
	public int levelId;
	/**
	 * 小值
	 */
	public String smallLoad;
	/**
	 * 大值
	 */
	public String greatLoad;
}
