package com.kp56.c.model.account;

/**
 * 常用路线页面入口
 * 
 */
public class MyCommonRouteEntry {
	/**
	 * 从[我的账户->常用路线]入口
	 */
	public static final int FROM_ACCOUNT = 1;
	/**
	 * 从[地址选择页面]入口
	 */
	public static final int FROM_ORDER_MAIN = 2;
}
