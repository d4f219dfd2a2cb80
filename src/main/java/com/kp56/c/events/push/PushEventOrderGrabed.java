/*
 * Order-state push event extended with a single vid string field.
 */
package com.kp56.c.events.push;

import com.kp56.events.push.PushEventOrderState;

/**
 * 车辆接单事件
 *  
 */
public class PushEventOrderGrabed  extends PushEventOrderState{
	public String vid;
}
