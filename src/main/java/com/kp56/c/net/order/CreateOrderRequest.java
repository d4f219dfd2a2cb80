package com.kp56.c.net.order;

import com.kp56.model.order.Order;
import com.kp56.net.BaseRequest;

/**
 * 创建订单请求
 */
public class CreateOrderRequest extends BaseRequest {

	/**
	 * Copies order into the wire fields, so order must not be null. vids holds the chosen drivers,
	 * comma separated.
	 */
	public CreateOrderRequest(Order order, boolean force, String vids) {
		this.startCity = order.startCity;
		this.startAddrName = order.startAddrName;
		this.startAddr = order.startAddr;
		this.startLng = order.startLng;
		this.startLat = order.startLat;
		this.endCity = order.endCity;
		this.endAddrName = order.endAddrName;
		this.endAddr = order.endAddr;
		// An end coordinate of 0 means there is no destination point, so the optional field stays
		// null instead of "0.0". For example, endLng 116.4 is sent as "116.4" and endLng 0 is sent
		// as null.
		if (0D == order.endLng) {
			this.endLng = null;
		} else {
			this.endLng = Double.toString(order.endLng);
		}
		// This is checked apart from endLng, so a point with one zero axis sends one null
		// coordinate.
		if (0D == order.endLat) {
			this.endLat = null;
		} else {
			this.endLat = Double.toString(order.endLat);
		}
		this.orderNotes = order.orderNotes;
		this.carType = order.carTypeId;
		this.sendTime = order.sendTime;
		this.sendLinkman = order.senderName;
		this.sendLinktel = order.senderPhone;
		this.receLinkman = order.receiverName;
		this.receLinktel = order.receiverPhone;
		this.distance = order.distance;
		// The order's price goes out as freight, and below, tailorFlag goes out as prtPriceFlag.
		this.freight = order.price;
		this.payer = order.payer;
		this.memo = order.memo;
		this.goLoad = order.goLoad;
		this.backLoad = order.backLoad;
		this.backFlag = order.backFlag;
		this.prtPriceFlag = order.tailorFlag;
		this.returnMoney = order.returnMoney;
		this.moneyReturnFlag = order.moneyReturnFlag;
		this.vids = vids;
		// When force is false the field stays null rather than "0".
		if (force)
			this.force = "1";
	}

	@Override
	public String getTrsName() {
		return "TCCreateOrder";
	}

	public String routeId;
	public String startCity; // String, M, 出发市
	public String startAddrName; // String, M, 出发地名称
	public String startAddr; // String, M, 出发地地址
	public double startLng; // Double, M, 起点经度 -180~180
	public double startLat; // Double, M, 起点纬度 -90~90

	public String endCity; // String, O, 目的地市
	public String endAddrName; // String, O, 目的地名称
	public String endAddr; // String, O, 目的地址
	/**
	 * Typed as String, unlike startLng, so it can hold null.
	 */
	public String endLng; // Double, O, 终点经度 -180~180
	public String endLat; // Double, O, 终点纬度 -90~90

	public String orderNotes; // String, O, 订单附言
	public int carType; // Integer, M, 车辆类型 1-小面包车 2 微面 ...
	public long sendTime; // Long, M, 时间 UNIX时间戳
	public String sendLinkman; // String, M, 发货人
	public String sendLinktel; // String, M, 发货人电话
	public String receLinkman; // String, O, 收货人
	public String receLinktel; // String, O, 收货人电话
	public String distance; // Double, M, 两倍距离，格式0.##
	public String freight; // Double, M, 平台运费 - 精确到分
	public int payer; // Integer, M, 付款方 1-提货地 2-送货地
	public String memo; // Integer, M, 货物要求
	public int goLoad; // Integer, M, 去程载货
	public int backLoad; // Integer, M, 回程载货

	public int backFlag; // Integer, M, 是否回程 0-直发 1-回发
	public int prtPriceFlag; // Integer, M, 是否单开票 0-捆绑同开票 1-单开票
	public String returnMoney; // Double, M, 回单费 精确到分
	public int moneyReturnFlag; // Integer, M, 回款方式 1-按时间回款 2-按提货号
									// 3-按车
	public String vids; // String, M, 接单司机 可有多个，使用逗号分隔
	public String force; // Integer, C, 是否强制模式 0-非强制 1-强制模式 默认为0
}
