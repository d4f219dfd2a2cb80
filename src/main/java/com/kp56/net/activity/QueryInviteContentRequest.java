/*
 * Invite content query with no fields of its own, sent only as TCQueryInviteContent.
 */
package com.kp56.net.activity;

import com.kp56.net.BaseRequest;

/**
 * 查询邀请分享内容请求
 */
public class QueryInviteContentRequest extends BaseRequest {

	@Override
	public String getTrsName() {
		return "TCQueryInviteContent";
	}
}
