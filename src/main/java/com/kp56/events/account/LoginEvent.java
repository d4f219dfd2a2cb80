/*
 * Holds a login reply. The constructor sets only mode and status; the user fields and flags are
 * set afterwards and errorMsg stays null.
 */
package com.kp56.events.account;

import com.kp56.events.BaseResponseEvent;

/**
 * 登录结果通知. mode 1: 手机号+验证码登录, 2: 自动登录.
 */
public class LoginEvent extends BaseResponseEvent {

	public static final int MODE_OTP = 1;
	public static final int MODE_AUTO = 2;

	public int mode;
	/** 1: 新注册的客户 */
	public int newFlag;
	public String userName;
	/** 1: 服务器上有该客户的个性化需求 */
	public int flag;
	/** 1: 本次登录获得了新的优惠券 */
	public int newTicket;
	public String ticketMemo;

	public LoginEvent(int mode, int status) {
		this.mode = mode;
		this.status = status;
	}

	/**
	 * Only a value of exactly 1 counts as a new ticket; 0 or any other value gives false.
	 */
	public boolean hasNewTicket() {
		return 1 == newTicket;
	}
}
