package com.kp56.c.model.account;

/**
 * 输入地址页面进入来源定义
 * 
 */
public class InputReceiverEntry {
	/**
	 * 输入地址页面从编辑常用路线进入
	 */
	public static final int FROM_EDIT_COMMON_ROUTE = 1;
	/**
	 * 输入地址页面从订单首页进入
	 */
	public static final int FROM_ORDER_MAIN = 2;

}
