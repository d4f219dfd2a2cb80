/*
 * Response holding a driver ID plus msgId and count fields with the same names PushProgressRequest
 * sends.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseResponse;

public class PushProgressResponse extends BaseResponse {

	public String driverId;
	public String msgId;
	public int count;

}
