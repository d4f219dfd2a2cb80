/*
 * Paged request TCQueryCommonRoute that takes an offset and a page size exactly as given.
 */
package com.kp56.c.net.accout;

import com.kp56.net.BaseRequest;

public class QueryCommonRouteRequest extends BaseRequest {

	public int offset;
	public int pageSize;

	public QueryCommonRouteRequest(int offset, int pageSize) {
		this.offset = offset;
		this.pageSize = pageSize;
	}

	@Override
	public String getTrsName() {
		return "TCQueryCommonRoute";
	}

}
