package com.kp56.c.net.order;

import com.kp56.net.BaseResponse;

public class QueryLotteryResponse extends BaseResponse {

	/**
	 * The value must be URL-decoded as UTF-8 before it can be read.
	 */
	public String url; // String,M,抽奖活动的map 格式，经 UTF-8 编码及 UrlEncode 编码
	public String memo; // String,M,提示信息
}
