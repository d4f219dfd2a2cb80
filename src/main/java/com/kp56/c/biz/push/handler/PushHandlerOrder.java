/*
 * Handles order push commands by their op code: most known codes parse the JSON content with Gson
 * into a matching event class and post it on the default EventBus. The grab code instead parses
 * the content and starts a driver query through OrderManager. Any other code returns false;
 * handled codes return true.
 */
package com.kp56.c.biz.push.handler;

import com.google.gson.Gson;
import com.jframe.push.IPushCmdHandler;
import com.jframe.push.PushCmd;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.events.push.PushEventMoneyChange;
import com.kp56.c.events.push.PushEventOrderGrabed;
import com.kp56.c.events.push.PushEventPriceChange;
import com.kp56.events.push.PushEventOrderState;

import de.greenrobot.event.EventBus;

public class PushHandlerOrder implements IPushCmdHandler {

	@Override
	public boolean handleCmd(PushCmd pushCmd, String content) {
		boolean ret = true;
		PushEventOrderState event;
		PushEventOrderGrabed pueg;
		PushEventPriceChange pepc;
		PushEventMoneyChange pemc;
		// A new Gson is made per call; content must be JSON whose fields fit the target class
		// chosen by the code.
		Gson gson = new Gson();
		switch (pushCmd.op) {
		case 103:
			pepc = gson.fromJson(content, PushEventPriceChange.class);
			EventBus.getDefault().post(pepc);
			break;
		case 106:
			pemc = gson.fromJson(content, PushEventMoneyChange.class);
			EventBus.getDefault().post(pemc);
			break;
		// These nine codes all share one event type, PushEventOrderState.
		case 107:
		case 403:
		case 110:
		case 303:
		case 305:
		case 309:
		case 304:
		case 306:
		case 307:
			event = gson.fromJson(content, PushEventOrderState.class);
			EventBus.getDefault().post(event);
			break;
		// Posts nothing itself; the parsed id and vid go to OrderManager.queryGrabDriver.
		case 301:
			pueg = gson.fromJson(content, PushEventOrderGrabed.class);
			OrderManager.getInstance().queryGrabDriver(pueg.id, pueg.vid);
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

}
