package com.kp56.model.order;

/**
 * 对司机的评价：各项 0-未选 1-是 2-否
 */
public class EvaluationD {
	/** 是否准时 */
	public int onTime;
	/** 是否议价 */
	public int bargain;
	/** 是否协助装卸 */
	public int helpCargo;

	/** 是否至少评了一项 */
	public boolean hasEvalutedItem() {
		return 0 != onTime || 0 != bargain || 0 != helpCargo;
	}
}
