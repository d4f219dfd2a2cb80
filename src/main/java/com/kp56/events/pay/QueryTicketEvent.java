/*
 * Holds the ticket query reply; the constructor stores the list as passed, and it may be null.
 */
package com.kp56.events.pay;

import com.kp56.events.BaseResponseEvent;
import com.kp56.model.account.Ticket;

import java.util.List;

/**
 * 优惠券查询结果; ticketList is set only on status 0.
 */
public class QueryTicketEvent extends BaseResponseEvent {

	public List<Ticket> ticketList;

	public QueryTicketEvent(int status, String errorMsg, List<Ticket> ticketList) {
		this.status = status;
		this.errorMsg = errorMsg;
		this.ticketList = ticketList;
	}
}
