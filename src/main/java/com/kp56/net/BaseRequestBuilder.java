/*
 * Builds the headers that requests and web pages share, from the session's online account.
 */
package com.kp56.net;

import com.kp56.model.account.Account;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求构建基类：提供每个请求（及网页加载）都带的公共报头。
 */
public class BaseRequestBuilder {

	/** 请求超时（毫秒） */
	public static final int TIMEOUT_MS = 15000;

	/**
	 * 公共报头：已登录时带 tokenId 和 token；extra 不为空时一并加入。
	 */
	public static Map<String, String> getPublicHeaders(Map<String, String> extra) {
		Map<String, String> headers = new HashMap<String, String>();
		Account acct = KpSession.getInstance().getOnlineAccount();
		if (acct != null) {
			// Each token header is added only when its value is non-null.
			if (acct.tokenId != null)
				headers.put("tokenId", acct.tokenId);
			if (acct.token != null)
				headers.put("token", acct.token);
		}
		// Extra entries go in last, so an extra tokenId or token key replaces the account's value.
		if (extra != null) {
			headers.putAll(extra);
		}
		return headers;
	}
}
