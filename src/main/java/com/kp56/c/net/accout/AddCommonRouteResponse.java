/*
 * Reply to adding a common route, carrying a routeId string.
 */
package com.kp56.c.net.accout;

import com.kp56.net.BaseResponse;

public class AddCommonRouteResponse extends BaseResponse {
	public String routeId;
}
