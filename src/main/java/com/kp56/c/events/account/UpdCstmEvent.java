/*
 * Event that carries an UpdCstmRequest and a force flag. Unlike the other events here, it never
 * sets status.
 */
package com.kp56.c.events.account;

import com.kp56.c.net.accout.UpdCstmRequest;
import com.kp56.events.BaseResponseEvent;

/**
 * 修改Cstm通知
 */
public class UpdCstmEvent extends BaseResponseEvent {
	public UpdCstmRequest req;
	public boolean force=false;
    public UpdCstmEvent(UpdCstmRequest req,boolean force) {
    	this.req = req;
    	this.force=force;
    }
}
