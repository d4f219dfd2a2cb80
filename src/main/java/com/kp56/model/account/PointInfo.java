package com.kp56.model.account;

/**
 * 客户积分
 */
public class PointInfo {
	/** 当前积分 */
	public int pointBalance;
	/** 累计获得积分 */
	public int pointTotal;
}
