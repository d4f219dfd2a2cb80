/*
 * Base of every request, filled in at construction.
 */
package com.kp56.net;

import com.kp56.model.account.Account;

/**
 * 请求基类。trsName 为交易名；已登录时带上在线账户的 tokenId 和 token。
 */
public abstract class BaseRequest {

	public String trsName;
	public String tokenId;
	public String token;

	public BaseRequest() {
		// This runs before the subclass's fields are set, so getTrsName must not depend on
		// instance fields. The tokens are copied once, so a request built before login carries
		// none.
		trsName = getTrsName();
		Account acct = KpSession.getInstance().getOnlineAccount();
		if (acct != null) {
			tokenId = acct.tokenId;
			token = acct.token;
		}
	}

	public abstract String getTrsName();
}
