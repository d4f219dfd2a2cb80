/*
 * Shared base of the server replies, which subclasses such as ReportPayStateResponse extend with
 * their own fields.
 */
package com.kp56.net;

/**
 * 应答基类：status 0 为成功，其他为失败，errorMsg 为失败原因。
 */
public class BaseResponse {

	/** 会话失效（账号在别处登录或令牌过期） */
	public static final int STATUS_SESSION_INVALID = 99;

	public int status;
	public String errorMsg;
}
