/*
 * Customer record adding a flag that starts at 0, a lng/lat pair, and an address name and text.
 */
package com.kp56.c.model.account;

import com.kp56.model.account.BaseCstm;

public class CstmInfo extends BaseCstm {

	public int flag = 0;

	/**
	 * 经度
	 */
	public double lng;
	/**
	 * 纬度
	 */
	public double lat;
	/**
	 * 地址名称
	 */
	public String addressName;
	/**
	 * 地址
	 */
	public String address;


}
