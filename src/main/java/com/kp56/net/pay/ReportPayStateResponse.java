package com.kp56.net.pay;

import com.kp56.net.BaseResponse;

/**
 * 上报支付状态应答; ticketId is a ticket the payment earned, if any.
 */
public class ReportPayStateResponse extends BaseResponse {

	public String ticketId;
}
