/*
 * Request TCUpdateCstm that sends a customer's name, address name, address and coordinates.
 */
package com.kp56.c.net.accout;

import com.kp56.c.model.account.CstmInfo;
import com.kp56.net.BaseRequest;

public class UpdCstmRequest extends BaseRequest {

	/**
	 * Coordinates go out as text through String.valueOf, so 121.5 becomes "121.5". The flag from
	 * CstmInfo is not copied.
	 */
	public UpdCstmRequest(CstmInfo cstmInfo) {
		this.name = cstmInfo.name;
		this.addressName = cstmInfo.addressName;
		this.address = cstmInfo.address;
		this.lng = String.valueOf(cstmInfo.lng);
		this.lat = String.valueOf(cstmInfo.lat);
	}

	/**
	 * Leaves all five fields null for the caller to fill.
	 */
	public UpdCstmRequest() {

	}

	/**
	 * 用户姓名
	 */
	public String name;
	/**
	 * 地址名称
	 */
	public String addressName;
	/**
	 * 地址
	 */
	public String address;
	/**
	 * 经度
	 */
	public String lng;
	/**
	 * 纬度
	 */
	public String lat;

	@Override
	public String getTrsName() {
		return "TCUpdateCstm";
	}

}
