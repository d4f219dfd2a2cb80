/*
 * Customer-update reply with the same five fields as the request, coordinates held as strings.
 */
package com.kp56.c.net.accout;

import com.kp56.net.BaseResponse;

public class UpdCstmResponse extends BaseResponse {

	public String name;
	public String addressName;
	public String address;
	public String lng;
	public String lat;
}
