/*
 * Response whose only own field is a driver ID string.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseResponse;

public class ReportTimeOutResponse extends BaseResponse {

	public String driverId; // String, M, 司机id
}
