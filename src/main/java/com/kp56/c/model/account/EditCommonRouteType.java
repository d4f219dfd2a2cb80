package com.kp56.c.model.account;

/**
 * 编辑常用路线时,操作类型
 *
 */
public class EditCommonRouteType {
    /**
     * 新增
     */
	public static final int ADD_COMMON_ROUTE = 1;
    /**
     * 修改
     */
	public static final int MODIFY_COMMON_ROUTE = 2;
    /**
     * 删除
     */
	public static final int DELETE_COMMON_ROUTE = 3;
}
