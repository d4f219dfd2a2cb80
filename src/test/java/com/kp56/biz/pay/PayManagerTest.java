/*
 * Pays an order in cash with the ticket a new customer receives. PayManager.reportPayState sends
 * the report. Ticket and point queries then check that the ticket is used and points are earned.
 */
package com.kp56.biz.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kp56.c.ServerTestBase;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.events.account.QueryPointEvent;
import com.kp56.events.pay.QueryTicketEvent;
import com.kp56.events.pay.ReportPayStateEvent;
import com.kp56.model.account.Ticket;
import com.kp56.model.pay.PayInfo;
import com.kp56.net.KpSession;

import org.junit.Test;

public class PayManagerTest extends ServerTestBase {

	private final PayManager mgr = PayManager.getInstance();

	/** A grabbed order of the logged-in account, to be paid in cash. */
	private PayInfo grabbedOrder() {
		PayInfo p = new PayInfo();
		// The order must have a driver before it is paid, so it is placed and grabbed by D1001
		// first.
		p.orderId = placeOrder().orderId;
		assertEquals(0, server.grab(p.orderId, "D1001"));
		p.biz = 1;
		p.chanel = 2;
		// The same price as the placed order, since both come from order().
		p.price = order().price;
		return p;
	}

	private Ticket onlyTicket() {
		// Asserts the request was sent and that exactly one ticket, the one from signup, exists.
		assertTrue(mgr.queryTickets());
		QueryTicketEvent ev = await(QueryTicketEvent.class);
		assertEquals(0, ev.status);
		assertEquals(1, ev.ticketList.size());
		return ev.ticketList.get(0);
	}

	@Test
	public void cashPaymentWithTicketUsesItAndEarnsPoints() {
		login(PHONE);
		Ticket t = onlyTicket();
		assertEquals("新用户送的券未使用", 0, t.state);
		PayInfo pay = grabbedOrder();
		pay.ticketId = t.ticketId;

		assertTrue(mgr.reportPayState(pay, 2));

		ReportPayStateEvent ev = await(ReportPayStateEvent.class);
		assertEquals(ev.errorMsg, 0, ev.status);
		assertEquals(pay.orderId, ev.req.orderId);
		assertEquals(1, onlyTicket().state);
		AccountManager.getInstance().queryPoint(KpSession.getInstance().getOnlineUserId());
		QueryPointEvent pts = await(QueryPointEvent.class);
		// Points equal the price cut to whole units: "47.5" gives 47.
		assertEquals("一元一分", (int) Double.parseDouble(pay.price), pts.pointInfo.pointBalance);
	}
}
