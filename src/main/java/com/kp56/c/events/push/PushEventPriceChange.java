/*
 * Order-state push event adding prc and opr strings, the same shape as the money-change event.
 */
package com.kp56.c.events.push;

import com.kp56.events.push.PushEventOrderState;

/**
 * 订单价格变化事件
 *
 */
public class PushEventPriceChange  extends PushEventOrderState{
	public String prc;
	public String opr;
}
