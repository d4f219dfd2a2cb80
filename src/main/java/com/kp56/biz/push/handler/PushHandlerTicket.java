/*
 * Turns an op 501 push into a new-ticket notification. Other ops return false, and op 501 returns
 * true even when the content is malformed or parses to null.
 */
package com.kp56.biz.push.handler;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jframe.push.IPushCmdHandler;
import com.jframe.push.PushCmd;
import com.kp56.biz.noti.BaseNotiCenter;
import com.kp56.model.account.Ticket;

/**
 * Op 501 (获得优惠券): content is a Ticket; shows the new-ticket notification.
 */
public class PushHandlerTicket implements IPushCmdHandler {

	public static final int OP_NEW_TICKET = 501;

	@Override
	public boolean handleCmd(PushCmd pushCmd, String content) {
		if (OP_NEW_TICKET != pushCmd.op) {
			return false;
		}
		try {
			Ticket ticket = new Gson().fromJson(content, Ticket.class);
			// Gson yields null for empty content, which shows nothing.
			if (ticket != null) {
				BaseNotiCenter.getInstance().notifyNewTicket(ticket);
			}
		} catch (JsonSyntaxException e) {
			// a malformed ticket is dropped
		}
		return true;
	}
}
