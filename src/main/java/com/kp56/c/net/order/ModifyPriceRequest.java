package com.kp56.c.net.order;

import com.kp56.model.order.Order;
import com.kp56.net.BaseRequest;

public class ModifyPriceRequest extends BaseRequest {

	/**
	 * Only orderId is taken from order. The conditional customer and driver fields stay null.
	 */
	public ModifyPriceRequest(Order order, String price) {
		this.orderId = order.orderId;
		this.price = price;
	}

	@Override
	public String getTrsName() {
		return "TCModifyPrice";
	}

	public String orderId; // String, M, 订单ID
	public String price; // Double, M, 发单价格
	public String cstmName; // String, C, 客户姓名
	public String phone; // String, C, 客户电话
	public String driverId; // String, C, 司机手机号
}
