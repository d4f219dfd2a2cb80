package com.kp56.events.push;

/**
 * 订单状态推送; the push content JSON is parsed straight into this class.
 */
public class PushEventOrderState {
	/** 推送操作码 */
	public int op;
	/** 订单id */
	public String id;
	/** 订单编号 */
	public String oc;
	/** 订单状态 */
	public int st;
	/** 支付状态 */
	public int pst;
	/** 退款状态 */
	public int rmst;
	/** 评价奖惩积分, 负数为扣除 */
	public String ep;
	/** 补贴金额 */
	public String al;
	/** 操作方 */
	public String oprt;
}
