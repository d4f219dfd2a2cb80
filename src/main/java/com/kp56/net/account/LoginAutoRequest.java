/*
 * Auto-login body built from an Account: it copies the userId and the inherited tokenId and token
 * fields, and adds the role and app version.
 */
package com.kp56.net.account;

import com.kp56.model.account.Account;
import com.kp56.net.BaseRequest;

/**
 * 自动登录请求: the saved account's userId, tokenId and token.
 */
public class LoginAutoRequest extends BaseRequest {

	public String userId;
	public int role;
	public String appVer;

	/**
	 * acct must not be null, since its fields are read directly.
	 */
	public LoginAutoRequest(Account acct, int role, String appVer) {
		this.userId = acct.userId;
		this.tokenId = acct.tokenId;
		this.token = acct.token;
		this.role = role;
		this.appVer = appVer;
	}

	@Override
	public String getTrsName() {
		return "TCLoginAuto";
	}
}
