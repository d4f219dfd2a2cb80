package com.kp56.c.net.order;

import com.kp56.net.BaseResponse;

/**
 * 计算运费返回
 */
public class CalcPriceResponse extends BaseResponse {

	/**
	 * Amounts arrive as strings and are kept in the server's format.
	 */
	public String price; // String, M, 价格  xx.(xx) 元
	public String priceBack; // String ,M, 回程价格 xx.(xx)元
	public String distance; // String ,M, 距离
}
