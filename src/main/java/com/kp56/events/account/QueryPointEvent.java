/*
 * Holds the points query reply; the constructor sets status, error text and pointInfo in a single
 * step.
 */
package com.kp56.events.account;

import com.kp56.events.BaseResponseEvent;
import com.kp56.model.account.PointInfo;

/**
 * 积分查询结果通知; pointInfo is set only on status 0.
 */
public class QueryPointEvent extends BaseResponseEvent {

	public PointInfo pointInfo;

	public QueryPointEvent(int status, String errorMsg, PointInfo pointInfo) {
		this.status = status;
		this.errorMsg = errorMsg;
		this.pointInfo = pointInfo;
	}
}
