/*
 * Response whose only own field is an integer order state.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseResponse;

public class QueryOrderStateResponse extends BaseResponse {

	public int orderState;// Int, M, 订单状态
}
