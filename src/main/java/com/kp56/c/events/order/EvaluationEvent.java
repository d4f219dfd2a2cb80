/*
 * Event that carries only the status of an evaluation request.
 */
package com.kp56.c.events.order;

import com.kp56.events.BaseResponseEvent;

public class EvaluationEvent extends BaseResponseEvent {

	public EvaluationEvent(int errorStatus) {
		status = errorStatus;
	}
}
