/*
 * Points reply with one PointInfo, left null when the reply omits it.
 */
package com.kp56.net.account;

import com.kp56.model.account.PointInfo;
import com.kp56.net.BaseResponse;

/**
 * 查询积分应答
 */
public class QueryPointResponse extends BaseResponse {

	public PointInfo pointInfo;
}
