/*
 * Event with a lottery memo and url from the response, or only a status.
 */
package com.kp56.c.events.order;

import com.kp56.c.net.order.QueryLotteryResponse;
import com.kp56.events.BaseResponseEvent;

/**
 * 查询抽奖url通知
 */
public class QueryLotteryEvent extends BaseResponseEvent {

	public String memo;
	public String url;
	/**
	 * Error path: memo and url stay null.
	 */
	public QueryLotteryEvent(int errorStatus) {
		status = errorStatus;
	}

	public QueryLotteryEvent(QueryLotteryResponse response, int errorStatus) {
		memo = response.memo;
		url = response.url;
		status = errorStatus;
	}
}
