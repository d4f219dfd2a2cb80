/*
 * Request TCQueryPrtprice keyed by a user id passed to the constructor.
 */
package com.kp56.c.net.info;

import com.kp56.net.BaseRequest;

public class QueryCustomizationRequest extends BaseRequest {
	public String userId;

	public QueryCustomizationRequest(String userId) {
		this.userId = userId;
	}

	@Override
	public String getTrsName() {
		return "TCQueryPrtprice";
	}

}
