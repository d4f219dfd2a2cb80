package com.kp56.events.pay;

import com.kp56.events.BaseResponseEvent;
import com.kp56.net.pay.ReportPayStateRequest;

/**
 * 支付状态上报结果; req is the request that was sent, ticketId a ticket the payment earned.
 */
public class ReportPayStateEvent extends BaseResponseEvent {

	public ReportPayStateRequest req;
	public String ticketId;

	public ReportPayStateEvent(ReportPayStateRequest req, int status, String errorMsg) {
		this.req = req;
		this.status = status;
		this.errorMsg = errorMsg;
	}
}
