/*
 * Ticket reply; ticketList stays null when the JSON reply has no such field.
 */
package com.kp56.net.pay;

import com.kp56.model.account.Ticket;
import com.kp56.net.BaseResponse;

import java.util.List;

/**
 * 查询优惠券应答
 */
public class QueryTicketResponse extends BaseResponse {

	public List<Ticket> ticketList;
}
