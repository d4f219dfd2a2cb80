package com.kp56.c.model.account;

/**
 * 我的司机页面入口
 * 
 */
public class MyFamiliarDriverEntry {
	/**
	 * 从[我的账户->我的司机]入口
	 */
	public static final int FROM_ACCOUNT = 1;
	/**
	 * 从[地址选择页面]入口
	 */
	public static final int FROM_ORDER_MAIN = 2;
}
