package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

/**
 * 查询订单列表请求
 */
public class QueryOrderListRequest extends BaseRequest {

	/**
	 * orderState becomes completeState and orderSender becomes sendRecvType. Only the names
	 * change.
	 */
	public QueryOrderListRequest(int offset, int pageSize, int orderState, int orderSender) {
		this.offset = offset;
		this.pageSize = pageSize;
		this.completeState = orderState;
		this.sendRecvType = orderSender;
	}

	@Override
	public String getTrsName() {
		return "TCQueryOrderList";
	}

	public int offset; // Int, M, 起始
	public int pageSize; // Int, M, 项数
	public int completeState; // Int, M, 订单状态
	public int sendRecvType; // Int, C, 发单或接单 10-发货方 20-收货方
}
