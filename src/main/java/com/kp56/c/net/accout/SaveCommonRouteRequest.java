/*
 * Request TCSaveCommonRoute carrying an order id and a route name, rather than the route's own
 * addresses.
 */
package com.kp56.c.net.accout;

import com.kp56.net.BaseRequest;

public class SaveCommonRouteRequest extends BaseRequest {

	public SaveCommonRouteRequest(String orderId, String routeName) {
		this.orderId = orderId;
		this.routeName = routeName;
	}

	public String orderId;
	public String routeName;

	@Override
	public String getTrsName() {
		return "TCSaveCommonRoute";
	}

}
