/*
 * Reply fields shared by TCLogin and TCLoginAuto, filled by Gson from the JSON reply by field
 * name; any int field missing from the reply stays 0.
 */
package com.kp56.net.account;

import com.kp56.net.BaseResponse;

/**
 * 登录应答 (TCLogin, TCLoginAuto)
 */
public class LoginResponse extends BaseResponse {

	public String userId;
	public String phone;
	public String name;
	public String tokenId;
	public String token;
	public int familiar;
	public int credit;
	/** 1: 定制用户 */
	public int flag;
	/** 1: 新注册 */
	public int newFlag;
	/** 1: 本次登录赠送了优惠券 */
	public int newTicket;
	public String ticketMemo;
}
