package com.kp56.c.net.order;

import com.kp56.model.order.Order;
import com.kp56.net.BaseRequest;

/**
 * 计算运费请求
 */
public class CalcPriceRequest extends BaseRequest {

	/**
	 * Copies the pricing inputs from order, which must not be null. The order's backFlag is sent
	 * as back.
	 */
	public CalcPriceRequest(Order order) {
		this.carType = order.carTypeId;
		this.goLoad = order.goLoad;
		this.back = order.backFlag;
		this.backLoad = order.backLoad;
		this.startLng = order.startLng;
		this.startLat = order.startLat;
		this.endLng = order.endLng;
		this.endLat = order.endLat;
		this.sendTime = order.sendTime;
		// distance is passed through as the order's string and is not recomputed here.
		this.distance = order.distance;
	}

	@Override
	public String getTrsName() {
		return "TQueryPrice";
	}

	public int carType; // Integer, M, 车辆类型 1-小面包车 2 微面 ...
	public int goLoad; // Integer, M, 去程载货
	public int back; // Integer, M, 是否回程 0-去程 1-回程
	public int backLoad; // Integer, C, 回程载货
	public double startLng; // Double, M, 起点经度 -180~180
	public double startLat; // Double, M, 起点纬度 -90~90
	public double endLng; // Double, M, 终点经度 -180~180
	public double endLat; // Double, M, 终点纬度 -90~90
	public long sendTime; // Long, M, 时间 UNIX时间戳
	public String distance; // Double, M, 两倍距离，格式0.##
}
