/*
 * Common-route query reply holding a count plus a list of CommonRoute entries.
 */
package com.kp56.c.net.accout;

import com.kp56.c.model.addr.CommonRoute;
import com.kp56.net.BaseResponse;

import java.util.List;

public class QueryCommonRouteResponse extends BaseResponse {
	public int count;
	public List<CommonRoute> commonRouteList;
}
