package com.kp56.c.net.order;

import com.kp56.model.order.EvaluationD;
import com.kp56.model.order.Order;
import com.kp56.net.BaseRequest;

public class EvaluationRequest extends BaseRequest {

	/**
	 * order and eval must both be non-null. eval.helpCargo fills cargoHandling, and evaluation is
	 * left null.
	 */
	public EvaluationRequest(Order order, EvaluationD eval) {
		this.orderId = order.orderId;
		this.orderCode = order.orderCode;
		this.vehicleId = order.vehicleId;
		this.onTime = eval.onTime;
		this.bargain = eval.bargain;
		this.cargoHandling = eval.helpCargo;
	}

	@Override
	public String getTrsName() {
		return "TCEvaluate";
	}

	public String orderId; // String, M, 订单ID
	public String orderCode; // String, M, 订单编号
	public String vehicleId; // String, M, 车辆ID
	public int onTime; // Integer, M,按时7分 守约7分 安全7分
	public int bargain; // Integer, M, 议价费
	public int cargoHandling; // Integer, M, 协助装卸费
	public String evaluation; // String, O, 评价 5五星 4好评 2中评 0差评
}
