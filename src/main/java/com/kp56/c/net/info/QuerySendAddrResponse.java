/*
 * Send-address query reply carrying a list of OrderAddr entries.
 */
package com.kp56.c.net.info;

import com.kp56.c.model.addr.OrderAddr;
import com.kp56.net.BaseResponse;

import java.util.List;

public class QuerySendAddrResponse extends BaseResponse {
	/**
	 * 历史地址
	 */
	public List<OrderAddr> addrList;

}
