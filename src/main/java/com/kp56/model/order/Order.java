/*
 * Holds one order as the app builds, sends and shows it. Start and end are filled from JLocation
 * values, and an end at exactly (0, 0) counts as no destination. The price string sets the price
 * type, with blank or unparsable text read as standard charge. getCopy gives a shallow clone, so
 * copies share nothing mutable but Strings.
 */
package com.kp56.model.order;

import com.jframe.location.JLocation;

/**
 * 订单
 */
public class Order implements Cloneable {

	/** 价格类型：金额 */
	public static final int PRICE_AMOUNT = 1;
	/** 价格类型：没有金额，按标准收费 */
	public static final int PRICE_STANDARD = 2;
	/** 价格类型：负数金额，运费面议 */
	public static final int PRICE_DISCUSS = 3;

	public String orderId;
	public String orderCode;
	/** 订单状态，见 OrderState */
	public int orderState;
	/** 常用路线 id（按常用路线下单时） */
	public String routeId;

	public String startCity;
	public String startAddrName;
	public String startAddr;
	public double startLng;
	public double startLat;

	public String endCity;
	public String endAddrName;
	public String endAddr;
	/** 终点经纬度，都为 0 表示没有目的地 */
	public double endLng;
	public double endLat;

	/** 订单附言 */
	public String orderNotes;
	/** 车型 */
	public int carTypeId;
	/** 用车时间（毫秒） */
	public long sendTime;
	public String senderName;
	public String senderPhone;
	public String receiverName;
	public String receiverPhone;
	/** 距离（公里） */
	public String distance;
	/** 运费（元），负数表示面议 */
	public String price;
	/** 付款方 0-发货方 1-收货方（界面用 -1 表示未选） */
	public int payer;
	/** 货物要求 */
	public String memo;
	/** 去程载货 */
	public int goLoad;
	/** 回程载货 */
	public int backLoad;
	/** 是否回程 0-直发 1-回发 */
	public int backFlag;
	/** 是否定制订单 1-是 */
	public int tailorFlag;
	/** 签收回款（元） */
	public String returnMoney;
	/** 是否有签收回款 1-有 */
	public int moneyReturnFlag;
	/** 回款状态，见 MoneyReturnState */
	public int moneyReturnState;
	/** 支付状态，见 PayState */
	public int payState;
	/** 支付渠道 */
	public int payChannel;

	/** 接单车辆（司机）id */
	public String vehicleId;
	public String driverName;
	public String driverPhone;
	public String plateNum;
	public int driverLevel;

	/** 评价：是否准时、是否议价、是否协助装卸，0-未评价 1-是 2-否 */
	public int onTime;
	public int bargain;
	public int cargoHandling;

	/** 是否填了收货人信息 */
	public boolean haveRecMsg() {
		// Either a name or a phone is enough; an empty string counts as missing.
		return !isEmpty(receiverName) || !isEmpty(receiverPhone);
	}

	/** 是否有目的地 */
	public boolean haveEndAddr() {
		// Both coordinates must be exactly 0 to mean no destination, which is what setEnd(null) or
		// a null lngLat leaves.
		return 0D != endLng || 0D != endLat;
	}

	/** 是否已评价 */
	public boolean haveEvaluate() {
		return 0 != onTime || 0 != bargain || 0 != cargoHandling;
	}

	/**
	 * 价格类型：PRICE_AMOUNT、PRICE_STANDARD（没有金额）或 PRICE_DISCUSS（负数金额）
	 */
	public int getPriceType() {
		// Examples: "120.5" gives PRICE_AMOUNT, "-1" gives PRICE_DISCUSS, and null or "" gives
		// PRICE_STANDARD.
		if (isEmpty(price)) {
			return PRICE_STANDARD;
		}
		try {
			// "  " is not empty but trims to "", so parseDouble throws and the catch below returns
			// PRICE_STANDARD, as it does for "abc".
			return Double.parseDouble(price.trim()) < 0 ? PRICE_DISCUSS : PRICE_AMOUNT;
		} catch (NumberFormatException e) {
			return PRICE_STANDARD;
		}
	}

	/** 起点取自 loc；loc 为 null 时清空起点 */
	public void setStart(JLocation loc) {
		// Clearing also zeroes the coordinates.
		if (loc == null) {
			startCity = startAddrName = startAddr = null;
			startLng = startLat = 0D;
		} else {
			startCity = loc.city;
			startAddrName = loc.name;
			startAddr = loc.addrStr;
			// A location without lngLat keeps its names but gets coordinates (0, 0).
			startLng = loc.lngLat == null ? 0D : loc.lngLat.longitude;
			startLat = loc.lngLat == null ? 0D : loc.lngLat.latitude;
		}
	}

	/** 终点取自 loc；loc 为 null 时清空终点 */
	public void setEnd(JLocation loc) {
		if (loc == null) {
			endCity = endAddrName = endAddr = null;
			endLng = endLat = 0D;
		} else {
			endCity = loc.city;
			endAddrName = loc.name;
			endAddr = loc.addrStr;
			endLng = loc.lngLat == null ? 0D : loc.lngLat.longitude;
			endLat = loc.lngLat == null ? 0D : loc.lngLat.latitude;
		}
	}

	/** 浅拷贝（同一类型） */
	public Order getCopy() {
		try {
			// Order implements Cloneable, so this exception cannot be thrown; the AssertionError
			// marks that branch as unreachable.
			return (Order) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean isEmpty(String s) {
		// Whitespace is not treated as empty here.
		return s == null || s.length() == 0;
	}
}
