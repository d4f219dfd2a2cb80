/*
 * Order-state push event extended with two string fields, prc and opr.
 */
package com.kp56.c.events.push;

import com.kp56.events.push.PushEventOrderState;

/**
 * 订单价格变化事件
 *
 */
public class PushEventMoneyChange extends PushEventOrderState {
	public String prc;
	public String opr;
}
