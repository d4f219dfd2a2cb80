/*
 * Relays a lottery-query reply to the default EventBus as a QueryLotteryEvent. The response is
 * attached only on status 0; otherwise, and on network errors, the event holds just the code. No
 * request data is attached.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.QueryLotteryEvent;
import com.kp56.c.net.order.QueryLotteryResponse;

import de.greenrobot.event.EventBus;

public class QueryLotteryListener extends BaseResponseListener implements Response.Listener<QueryLotteryResponse> {

	@Override
	public void onResponse(QueryLotteryResponse response) {
		dealCommnBiz(response);
		QueryLotteryEvent event = null;
		if (response.status == 0) {
			event = new QueryLotteryEvent(response, 0);
		} else {
			event = new QueryLotteryEvent(response.status);
		}
		EventBus.getDefault().post(event);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		QueryLotteryEvent event = new QueryLotteryEvent(errorCode);
		EventBus.getDefault().post(event);
	}

}
