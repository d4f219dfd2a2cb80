package com.kp56.model.account;

/**
 * 客户信息基类
 */
public class BaseCstm {
	public String userId;
	/** 姓名 */
	public String name;
	/** 手机号 */
	public String phone;
	/** 等级 */
	public int level;
	/** 等级名称 */
	public String levelName;
}
