/*
 * Customer query reply holding one CstmInfo with its flag, coordinates and address.
 */
package com.kp56.c.net.accout;

import com.kp56.c.model.account.CstmInfo;
import com.kp56.net.BaseResponse;

public class QueryCstmResponse extends BaseResponse {

	/**
	 * 客户信息
	 */
	public CstmInfo cstmInfo;

}
