package com.kp56.model.account;

/**
 * 登录账户。tokenId 与 token 由登录应答给出，用于后续请求的身份识别。
 */
public class Account {

	/** 定制用户标志 */
	public static final int FLAG_CUSTOMIZE = 1;

	public String userId;
	public String phone;
	public String name;
	public String tokenId;
	public String token;
	/** 是否有熟悉司机 0-没有 1-有 */
	public int familiar;
	/** 是否信用账户 0-否 1-是 */
	public int credit;
	/** 用户类型 1-定制用户 */
	public int flag;
}
