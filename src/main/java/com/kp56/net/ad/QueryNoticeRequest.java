/*
 * Notice query body with a millisecond time bound and the role whose notices are asked, sent as
 * transaction TCQueryNotice.
 */
package com.kp56.net.ad;

import com.kp56.net.BaseRequest;

/**
 * 查询公告请求: notices published after time (毫秒).
 */
public class QueryNoticeRequest extends BaseRequest {

	public long time;
	public int role;

	public QueryNoticeRequest(long time, int role) {
		this.time = time;
		this.role = role;
	}

	@Override
	public String getTrsName() {
		return "TCQueryNotice";
	}
}
