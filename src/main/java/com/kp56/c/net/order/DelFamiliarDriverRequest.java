/*
 * Request that identifies a driver by ID, not phone number, for the TCDelFamiliarDriver
 * transaction.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

public class DelFamiliarDriverRequest extends BaseRequest {

	public DelFamiliarDriverRequest(String driverId) {
		this.driverId = driverId;
	}

	@Override
	public String getTrsName() {
		return "TCDelFamiliarDriver";
	}

	public String driverId; // String, M, 司机ID
}
