package com.kp56.model.account;

/**
 * 优惠券. type 1: 登录/活动赠送.
 */
public class Ticket {
	public String ticketId;
	public int type;
	/** 面额(元) */
	public String amount;
	public String memo;
	/** 有效期至, yyyy-MM-dd */
	public String expireDate;
	/** 0: 未使用, 1: 已使用, 2: 已过期 */
	public int state;
}
