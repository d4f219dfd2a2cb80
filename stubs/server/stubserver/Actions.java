/*
 * Stands in for the freight backend's transactions: each request posted to /kp56/action is
 * answered from the in-memory Store, as the response class of the app expects it.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import stubserver.Store.Acct;
import stubserver.Store.Order;
import stubserver.Store.Route;
import stubserver.Store.Vehicle;

/**
 * Dispatches each request by its trsName over the shared Store reached through the server, and
 * answers with a Result map whose status is 0 on success, 99 when a logged-in caller is needed and
 * none matches the token, and 88 when the same order was just sent. The version, car type, price
 * and nearby-vehicle queries need no login; after them Framework.handle gets the request, then
 * unknown names are refused and the rest need the caller. Order transactions also need the caller
 * to be the order's sender or, by phone, its receiver, and names not handled here go on to
 * Framework.orderAction. The driver method takes an order from WAIT or TIMEOUT through GRABBED,
 * LOADED, DELIVERED and RECEIPT_BACK, and changes its price, return money and payment. Each change
 * it makes to an order queues a push for the sender's account in outbox.
 */
class Actions {

	/** Order states (the app's OrderState). */
	static final int WAIT = 1, GRABBED = 2, CANCELLED = 3, LOADED = 4, DELIVERED = 5, RECEIPT_BACK = 6,
			TIMEOUT = 7, TO_CONFIRM = 8;
	/** Range in km of the vehicles shown around a point and sent a new order. */
	static final double RANGE_KM = 10;
	/** How long (ms) an order counts as "just sent" for the repeat check. */
	static final long REPEAT_MS = 10 * 60 * 1000L;

	/** Transactions of a logged-in caller; those on one of the caller's orders. */
	static final Set<String> USER_TRS = Set.of("TCUpdateCstm", "TCQueryPrtprice", "TCQuerySendAddr",
			"TCAddCommonRoute", "TCQueryCommonRoute", "TCUpdateCommonRoute", "TCSaveCommonRoute", "TCCreateOrder",
			"TCAddFamiliarDriver", "TCDelFamiliarDriver", "TCQueryFamiliarDriver", "TCQueryOrderList", "TCLogout",
			"TCQueryCstm", "TCQueryPoint", "TCQueryTicket");
	static final Set<String> ORDER_TRS = Set.of("TCQueryOrder", "TQueryOrderState", "TPushProgress",
			"TCQueryVehicle", "TCQueryDriverLoc", "TCTimeOut", "TCModifyPrice", "TCModifyMoney", "TCReceMoney",
			"TCCancelOrder", "TCConfirmGoods", "TCEvaluate", "TCQueryLottery", "TCComplain", "TCReportPayState");

	/** A reply: the response class's fields by name. */
	static class Result extends LinkedHashMap<String, Object> {
		Result(int status, String errorMsg) {
			put("status", status);
			if (errorMsg != null)
				put("errorMsg", errorMsg);
		}

		Result with(String key, Object value) {
			put(key, value);
			return this;
		}

		int status() {
			return (Integer) get("status");
		}
	}

	static Result ok() {
		return new Result(0, null);
	}

	static Result fail(int status, String msg) {
		return new Result(status, msg);
	}

	private final StubServer server;
	/** Pushes made under the lock: [userId, json], sent by the server once the lock is let go. */
	final List<String[]> outbox = new ArrayList<>();

	Actions(StubServer server) {
		this.server = server;
	}

	Store db() {
		return server.db;
	}

	Object handle(JsonObject q, String host) {
		String trs = str(q, "trsName");
		Acct me = db().byToken(str(q, "tokenId"), str(q, "token"));
		if (trs == null)
			return fail(1, "缺少交易名");
		switch (trs) {
		case "TQueryVersion":
			return queryVersion(q);
		case "TQueryCarTypeList":
			return ok().with("carList", db().cars.carTypes);
		case "TQueryPrice":
			return price(q);
		case "TCQueryVehicleAround":
			return vehicleAround(num(q, "lat"), num(q, "lng"));
		default:
			break;
		}
		Result fw = Framework.handle(this, trs, q, me, host);
		if (fw != null)
			return fw;
		if (!USER_TRS.contains(trs) && !ORDER_TRS.contains(trs))
			return fail(1, "不支持的交易 " + trs);
		if (me == null)
			return fail(99, "登录已失效，请重新登录");
		switch (trs) {
		case "TCUpdateCstm":
			return updateCstm(me, q);
		case "TCQueryPrtprice":
			return ok().with("prtpriceList", me.customizations);
		case "TCQuerySendAddr":
			return sendAddrs(me);
		case "TCAddCommonRoute":
			return addRoute(me, q);
		case "TCQueryCommonRoute":
			return queryRoutes(me, integer(q, "offset"), integer(q, "pageSize"));
		case "TCUpdateCommonRoute":
			return updateRoute(me, q);
		case "TCSaveCommonRoute":
			return saveRoute(me, str(q, "orderId"), str(q, "routeName"));
		case "TCCreateOrder":
			return createOrder(me, q);
		case "TCAddFamiliarDriver":
			return addFamiliar(me, str(q, "driverPhone"));
		case "TCDelFamiliarDriver":
			return me.familiar.remove(str(q, "driverId")) ? ok() : fail(1, "该司机不在您的熟悉司机中");
		case "TCQueryFamiliarDriver":
			List<Vehicle> list = new ArrayList<>();
			for (String id : me.familiar)
				list.add(db().vehicle(id));
			return ok().with("count", list.size())
					.with("familiarDriverList", page(list, integer(q, "offset"), integer(q, "pageSize")));
		case "TCQueryOrderList":
			return orderList(me, q);
		default:
			break;
		}
		Order o = db().orders.get(str(q, "orderId"));
		if (o == null || !(me.userId.equals(o.cstmId) || me.phone.equals(o.receiverPhone)))
			return fail(1, "订单不存在");
		return orderAction(me, o, trs, q, host);
	}

	private Result orderAction(Acct me, Order o, String trs, JsonObject q, String host) {
		boolean sender = me.userId.equals(o.cstmId);
		switch (trs) {
		case "TCQueryOrder":
			return ok().with("order", o);
		case "TQueryOrderState":
			return ok().with("orderState", o.orderState);
		case "TPushProgress":
			return ok().with("driverId", o.vehicleId).with("msgId", "M" + o.orderId).with("count", o.pushed.size());
		case "TCQueryVehicle":
			Vehicle v = db().vehicle(str(q, "vehicleId"));
			if (v == null || !v.driverId.equals(o.vehicleId))
				return fail(1, "该司机未接此订单");
			return ok().with("driverName", v.driverName).with("driverTel", v.driverTel).with("carColor", v.carColor)
					.with("carLength", v.carLength).with("carWidth", v.carWidth).with("carHeight", v.carHeight)
					.with("carLoad", v.carLoad).with("carBrand", v.carBrand).with("plateNum", v.plateNum)
					.with("fleetId", v.fleetId).with("vehicleStatus", v.vehicleStatus)
					.with("driverLevel", v.driverLevel);
		case "TCQueryDriverLoc":
			Vehicle d = db().vehicle(str(q, "vehicleId"));
			if (d == null || !d.driverId.equals(o.vehicleId))
				return fail(1, "该司机未接此订单");
			return ok().with("lat", d.lat).with("lng", d.lng);
		case "TCTimeOut":
			if (o.vehicleId != null)
				return ok().with("driverId", o.vehicleId);
			if (o.orderState == WAIT)
				o.orderState = TIMEOUT;
			return ok();
		case "TCModifyPrice":
			if (!sender || o.orderState != GRABBED || o.payState != 0 || o.tailorFlag != 0)
				return fail(1, "订单当前状态不能修改价格");
			BigDecimal p = money(str(q, "price"));
			if (p == null || p.signum() <= 0)
				return fail(1, "请输入正确的价格");
			o.price = p.toPlainString();
			return ok();
		case "TCModifyMoney":
			if (o.moneyReturnState != 0 || (o.orderState != GRABBED && o.orderState != LOADED))
				return fail(1, "订单当前状态不能修改回单费");
			BigDecimal m = money(str(q, "returnMoney"));
			if (m == null || m.signum() < 0)
				return fail(1, "请输入正确的回单费");
			o.returnMoney = m.toPlainString();
			o.moneyReturnFlag = m.signum() > 0 ? 1 : 0;
			return ok();
		case "TCReceMoney":
			if (o.moneyReturnState != 1 || o.orderState != RECEIPT_BACK)
				return fail(1, "司机尚未交付回款");
			o.moneyReturnState = 2;
			return ok().with("moneyReturnState", o.moneyReturnState);
		case "TCCancelOrder":
			if (!sender || o.payState != 0 || !(o.orderState == WAIT || o.orderState == GRABBED
					|| o.orderState == TIMEOUT || o.orderState == TO_CONFIRM))
				return fail(1, "订单当前状态不能取消");
			o.orderState = CANCELLED;
			return ok().with("orderState", o.orderState);
		case "TCConfirmGoods":
			if (o.orderState != LOADED)
				return fail(1, "订单当前状态不能确认收货");
			o.orderState = DELIVERED;
			return ok().with("orderState", o.orderState);
		case "TCEvaluate":
			if (o.payState != 2)
				return fail(1, "订单支付后才能评价");
			if (o.onTime != 0 || o.bargain != 0 || o.cargoHandling != 0)
				return fail(1, "您已评价过此订单");
			int[] ev = { integer(q, "onTime"), integer(q, "bargain"), integer(q, "cargoHandling") };
			if (ev[0] < 0 || ev[0] > 2 || ev[1] < 0 || ev[1] > 2 || ev[2] < 0 || ev[2] > 2
					|| ev[0] + ev[1] + ev[2] == 0)
				return fail(1, "请选择评价项");
			o.onTime = ev[0];
			o.bargain = ev[1];
			o.cargoHandling = ev[2];
			me.points += 5;
			me.pointTotal += 5;
			return ok();
		case "TCQueryLottery":
			if (!done(o) || o.lotteryDrawn)
				return ok();
			return ok().with("memo", "订单已完成，您获得一次抽奖机会").with("url", host + "/kp56/web/lottery.jsp");
		default:
			return Framework.orderAction(this, trs, q, me, o);
		}
	}

	// ===================== information =====================

	private Result queryVersion(JsonObject q) {
		Store.CarData cars = db().cars;
		Result r = ok().with("version", cars.version);
		if (integer(q, "version") < cars.version)
			r.with("carList", cars.carTypes);
		int act = Integer.parseInt(cars.config.get("activeVer"));
		if (integer(q, "dataVersion") < Integer.parseInt(cars.config.get("dataVersion"))
				|| integer(q, "activeVer") < act) {
			Map<String, String> map = new LinkedHashMap<>(cars.config);
			if (integer(q, "activeVer") >= act)
				map.remove("activeVer");
			r.with("businessMap", map);
		}
		return r;
	}

	/** The price of going (and coming back) from the car type's rule and the points' distance. */
	private Result price(JsonObject q) {
		int type = integer(q, "carType");
		Store.Rule rule = db().rule(type);
		if (rule == null || db().carType(type) == null)
			return fail(1, "车型不存在");
		double km;
		if (num(q, "startLng") == 0 && num(q, "startLat") == 0)
			return fail(1, "请选择出发地");
		if (num(q, "endLng") != 0 || num(q, "endLat") != 0)
			km = Store.km(num(q, "startLat"), num(q, "startLng"), num(q, "endLat"), num(q, "endLng"));
		else if (!empty(str(q, "distance")))
			km = Double.parseDouble(str(q, "distance"));
		else
			return fail(1, "请选择目的地");
		Double goRate = rule.goRate.get(str(q, "goLoad"));
		Double backRate = rule.backLevelRate.get(str(q, "backLoad"));
		boolean back = integer(q, "back") == 1;
		if (goRate == null || (back && backRate == null))
			return fail(1, "请选择载重");
		String go, backPrice = "0";
		if (km > rule.maxKm) {
			go = "-1";
		} else {
			double base = rule.startPrice + Math.max(0, km - rule.startKm) * rule.kmPrice;
			go = fmt(base * goRate);
			if (back)
				backPrice = fmt(base * rule.backRate * backRate);
		}
		return ok().with("price", go).with("priceBack", backPrice).with("distance", fmt(km));
	}

	private Result vehicleAround(double lat, double lng) {
		List<Vehicle> list = new ArrayList<>();
		for (Vehicle v : db().vehicles)
			if (Store.km(lat, lng, v.lat, v.lng) <= RANGE_KM)
				list.add(v);
		list.sort(Comparator.comparingDouble(v -> Store.km(lat, lng, v.lat, v.lng)));
		return ok().with("count", list.size()).with("vehicleList", list);
	}

	// ===================== account =====================

	private Result updateCstm(Acct me, JsonObject q) {
		String name = str(q, "name");
		if (name != null) {
			if (name.trim().isEmpty() || name.length() > 20)
				return fail(1, "姓名须为1到20个字");
			me.name = name.trim();
		}
		if (str(q, "address") != null) {
			me.addressName = str(q, "addressName");
			me.address = str(q, "address");
			me.lng = num(q, "lng");
			me.lat = num(q, "lat");
		}
		return ok().with("name", me.name).with("addressName", me.addressName).with("address", me.address)
				.with("lng", String.valueOf(me.lng)).with("lat", String.valueOf(me.lat));
	}

	/** The account's distinct start addresses, newest first, as OrderAddr. */
	private Result sendAddrs(Acct me) {
		List<Map<String, Object>> list = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		List<Order> mine = mine(me, 1);
		for (Order o : mine) {
			if (empty(o.startAddr) || seen.contains(o.startAddr))
				continue;
			seen.add(o.startAddr);
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("type", 0);
			a.put("id", seen.size());
			a.put("city", o.startCity);
			a.put("addrName", o.startAddrName);
			a.put("addr", o.startAddr);
			a.put("lng", o.startLng);
			a.put("lat", o.startLat);
			a.put("name", o.senderName);
			a.put("phone", o.senderPhone);
			list.add(a);
		}
		return ok().with("addrList", list);
	}

	private Result addRoute(Acct me, JsonObject q) {
		if (empty(str(q, "routeName")) || empty(str(q, "startAddr")) || empty(str(q, "endAddr")))
			return fail(1, "请填写路线名称、出发地和目的地");
		Route r = db().gson.fromJson(q, Route.class);
		r.routeId = db().next();
		if (r.type == 1)
			for (Route x : me.routes)
				if (x.type == 1)
					x.type = 0;
		me.routes.add(r);
		return ok().with("routeId", r.routeId);
	}

	private Result queryRoutes(Acct me, int offset, int size) {
		List<Route> list = new ArrayList<>(me.routes);
		list.sort(Comparator.comparingInt(r -> r.type == 1 ? 0 : 1));
		return ok().with("count", list.size()).with("commonRouteList", page(list, offset, size));
	}

	private Result updateRoute(Acct me, JsonObject q) {
		Route old = null;
		for (Route r : me.routes)
			if (r.routeId.equals(str(q, "routeId")))
				old = r;
		if (old == null)
			return fail(1, "路线不存在");
		int type = integer(q, "type");
		if (type == 2) {
			me.routes.remove(old);
			return ok();
		}
		if (empty(str(q, "routeName")) || empty(str(q, "startAddr")) || empty(str(q, "endAddr")))
			return fail(1, "请填写路线名称、出发地和目的地");
		Route r = db().gson.fromJson(q, Route.class);
		if (type == 1)
			for (Route x : me.routes)
				if (x.type == 1)
					x.type = 0;
		me.routes.set(me.routes.indexOf(old), r);
		return ok();
	}

	private Result saveRoute(Acct me, String orderId, String name) {
		Order o = db().orders.get(orderId);
		if (o == null || !(me.userId.equals(o.cstmId) || me.phone.equals(o.receiverPhone)))
			return fail(1, "订单不存在");
		if (empty(name))
			return fail(1, "请填写路线名称");
		if (empty(o.endAddr))
			return fail(1, "订单没有目的地，不能保存为常用路线");
		Route r = new Route();
		r.routeId = db().next();
		r.routeName = name;
		r.startCity = o.startCity;
		r.startAddrName = o.startAddrName;
		r.startAddr = o.startAddr;
		r.startLng = o.startLng;
		r.startLat = o.startLat;
		r.endCity = o.endCity;
		r.endAddrName = o.endAddrName;
		r.endAddr = o.endAddr;
		r.endLng = o.endLng;
		r.endLat = o.endLat;
		me.routes.add(r);
		return ok();
	}

	private Result addFamiliar(Acct me, String phone) {
		Vehicle v = phone == null ? null : db().vehicle(phone);
		if (v == null || !v.driverTel.equals(phone))
			return fail(1, "该手机号不是平台司机");
		if (me.familiar.contains(v.driverId))
			return fail(1, "该司机已在您的熟悉司机中");
		me.familiar.add(v.driverId);
		return ok();
	}

	Acct customize(String phone, JsonObject order) {
		Acct a = db().byPhone(phone);
		if (a == null)
			a = Framework.register(this, phone);
		if (!order.has("orderId"))
			order.addProperty("orderId", db().next());
		a.customizations.add(order);
		return a;
	}

	Acct grantTicket(String phone, String amount, String memo) {
		Acct a = db().byPhone(phone);
		if (a == null)
			a = Framework.register(this, phone);
		push(a, 501, Framework.ticket(db(), a, amount, memo));
		return a;
	}

	Store.Notice publishNotice(String title, String content) {
		Store.Notice n = db().notice(title, content);
		for (Acct a : db().accts.values())
			push(a, 601, n);
		return n;
	}

	// ===================== orders =====================

	private Result createOrder(Acct me, JsonObject q) {
		int type = integer(q, "carType");
		if (db().carType(type) == null)
			return fail(1, "车型不存在");
		if (empty(str(q, "startAddr")))
			return fail(1, "请选择出发地");
		if (empty(str(q, "sendLinktel")))
			return fail(1, "请填写发货人电话");
		long now = System.currentTimeMillis();
		if (!"1".equals(str(q, "force")))
			for (Order o : db().orders.values())
				if (me.userId.equals(o.cstmId) && (o.orderState == WAIT || o.orderState == GRABBED)
						&& now - o.createTime < REPEAT_MS && Objects.equals(o.startAddr, str(q, "startAddr"))
						&& Objects.equals(o.endAddr, str(q, "endAddr")) && o.carTypeId == type)
					return fail(88, "您刚刚发过相同的订单，确定再发一次吗？");
		Order o = new Order();
		o.orderId = db().next();
		o.orderCode = "KP" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + o.orderId;
		o.cstmId = me.userId;
		o.routeId = str(q, "routeId");
		o.orderState = WAIT;
		o.createTime = now;
		o.startCity = str(q, "startCity");
		o.startAddrName = str(q, "startAddrName");
		o.startAddr = str(q, "startAddr");
		o.startLng = num(q, "startLng");
		o.startLat = num(q, "startLat");
		o.endCity = str(q, "endCity");
		o.endAddrName = str(q, "endAddrName");
		o.endAddr = str(q, "endAddr");
		o.endLng = num(q, "endLng");
		o.endLat = num(q, "endLat");
		o.orderNotes = str(q, "orderNotes");
		o.carTypeId = type;
		o.sendTime = (long) num(q, "sendTime");
		o.senderName = str(q, "sendLinkman");
		o.senderPhone = str(q, "sendLinktel");
		o.receiverName = str(q, "receLinkman");
		o.receiverPhone = str(q, "receLinktel");
		o.distance = str(q, "distance");
		o.price = str(q, "freight");
		o.payer = integer(q, "payer");
		o.memo = str(q, "memo");
		o.goLoad = integer(q, "goLoad");
		o.backLoad = integer(q, "backLoad");
		o.backFlag = integer(q, "backFlag");
		o.tailorFlag = integer(q, "prtPriceFlag");
		o.returnMoney = str(q, "returnMoney");
		o.moneyReturnFlag = integer(q, "moneyReturnFlag");
		// Chosen drivers get the order; otherwise the vehicles of that type around the start.
		if (!empty(str(q, "vids"))) {
			o.chosen = true;
			for (String id : str(q, "vids").split(","))
				if (db().vehicle(id.trim()) != null)
					o.pushed.add(db().vehicle(id.trim()).driverId);
		} else {
			String carName = db().carType(type).carType;
			for (Vehicle v : db().vehicles)
				if (carName.equals(v.carType) && Store.km(o.startLat, o.startLng, v.lat, v.lng) <= RANGE_KM)
					o.pushed.add(v.driverId);
		}
		db().orders.put(o.orderId, o);
		int reserve = Integer.parseInt(db().cars.config.get("reserveTime"));
		boolean isNow = o.sendTime - now < reserve * 60 * 1000L;
		return ok().with("orderId", o.orderId).with("orderCode", o.orderCode).with("orderState", o.orderState)
				.with("now", isNow);
	}

	/** The account's orders, newest first: side 1 sent, 2 received. */
	List<Order> mine(Acct me, int side) {
		List<Order> list = new ArrayList<>();
		for (Order o : db().orders.values())
			if (side == 1 ? me.userId.equals(o.cstmId) : me.phone.equals(o.receiverPhone))
				list.add(0, o);
		return list;
	}

	/** Cancelled, or delivered and paid with any return money settled. */
	static boolean done(Order o) {
		return o.orderState == CANCELLED || o.payState == 2 && (o.moneyReturnFlag == 1 ? o.moneyReturnState == 2
				&& o.orderState == RECEIPT_BACK : o.orderState == DELIVERED || o.orderState == RECEIPT_BACK);
	}

	/** completeState 1 finished orders, 2 those under way; sendRecvType 1 sent, 2 received. */
	private Result orderList(Acct me, JsonObject q) {
		List<Order> list = new ArrayList<>();
		for (Order o : mine(me, integer(q, "sendRecvType") == 2 ? 2 : 1))
			if (done(o) == (integer(q, "completeState") == 1))
				list.add(o);
		return ok().with("orderList", page(list, integer(q, "offset"), integer(q, "pageSize")));
	}

	// ===================== driver side =====================

	Result driver(String what, String orderId, String driverId, String arg) {
		Vehicle v = driverId == null ? null : db().vehicle(driverId);
		if (v == null)
			return fail(1, "司机不存在");
		if ("loc".equals(what)) {
			String[] ll = arg.split(",");
			v.lat = Double.parseDouble(ll[0]);
			v.lng = Double.parseDouble(ll[1]);
			return ok();
		}
		if ("familiar".equals(what)) {
			Acct a = db().byPhone(arg);
			return a == null ? fail(1, "该手机号不是平台客户") : addFamiliar(a, v.driverTel);
		}
		Order o = orderId == null ? null : db().orders.get(orderId);
		if (o == null)
			return fail(1, "订单不存在");
		if ("grab".equals(what)) {
			if (o.orderState != WAIT && o.orderState != TIMEOUT)
				return fail(1, "订单已被抢或已取消");
			if (o.chosen && !o.pushed.contains(v.driverId))
				return fail(1, "订单未派给该司机");
			o.vehicleId = v.driverId;
			o.driverName = v.driverName;
			o.driverPhone = v.driverTel;
			o.plateNum = v.plateNum;
			o.driverLevel = v.driverLevel;
			o.orderState = GRABBED;
			pushOrder(o, 301, "vid", v.driverId);
			return ok();
		}
		if (!v.driverId.equals(o.vehicleId))
			return fail(1, "该司机未接此订单");
		if ("price".equals(what)) {
			BigDecimal p = money(arg);
			if (p == null || p.signum() <= 0 || o.payState != 0 || o.orderState == CANCELLED)
				return fail(1, "订单当前状态不能修改价格");
			String old = o.price;
			o.price = p.toPlainString();
			pushOrder(o, 103, "prc", o.price, "opr", old);
			return ok();
		}
		if ("money".equals(what)) {
			BigDecimal m = money(arg);
			if (m == null || m.signum() < 0 || o.moneyReturnState != 0 || o.orderState == CANCELLED)
				return fail(1, "订单当前状态不能修改回单费");
			String old = o.returnMoney;
			o.returnMoney = m.toPlainString();
			o.moneyReturnFlag = m.signum() > 0 ? 1 : 0;
			pushOrder(o, 106, "prc", o.returnMoney, "opr", old == null ? "0" : old);
			return ok();
		}
		if ("evaluate".equals(what)) {
			int ep = Integer.parseInt(arg);
			Acct a = db().accts.get(o.cstmId);
			if (!done(o) || o.orderState == CANCELLED || a == null)
				return fail(1, "订单完成后才能评价客户");
			a.points = Math.max(0, a.points + ep);
			if (ep > 0)
				a.pointTotal += ep;
			pushOrder(o, 110, "ep", arg);
			return ok();
		}
		int op = Integer.parseInt(arg);
		switch (op) {
		case 303:
			if (o.orderState != GRABBED)
				return fail(1, "订单当前状态不能装货");
			o.orderState = LOADED;
			break;
		case 304:
			if (o.orderState != LOADED)
				return fail(1, "订单当前状态不能送达");
			o.orderState = DELIVERED;
			break;
		case 305:
			if (o.orderState != DELIVERED)
				return fail(1, "订单当前状态不能回单");
			o.orderState = RECEIPT_BACK;
			break;
		case 306:
			if (o.payState == 2 || o.orderState < GRABBED || o.orderState == CANCELLED || o.orderState == TIMEOUT)
				return fail(1, "订单当前状态不能确认收款");
			o.payState = 2;
			break;
		case 307:
			if (o.moneyReturnFlag != 1 || o.moneyReturnState != 0 || o.orderState < DELIVERED)
				return fail(1, "订单没有待交付的回款");
			o.moneyReturnState = 1;
			break;
		default:
			return fail(1, "不支持的操作 " + op);
		}
		if (op == 306)
			paid(o);
		pushOrder(o, op);
		return ok();
	}

	/** A payment came in: the sender earns a point a yuan. */
	void paid(Order o) {
		Acct a = db().accts.get(o.cstmId);
		BigDecimal p = money(o.price);
		if (a != null && p != null && p.signum() > 0) {
			a.points += p.intValue();
			a.pointTotal += p.intValue();
		}
	}

	private void pushOrder(Order o, int op, String... extra) {
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("op", op);
		c.put("id", o.orderId);
		c.put("oc", o.orderCode);
		c.put("st", o.orderState);
		c.put("pst", o.payState);
		c.put("rmst", o.moneyReturnState);
		c.put("oprt", o.driverName);
		for (int i = 0; i + 1 < extra.length; i += 2)
			c.put(extra[i], extra[i + 1]);
		Acct a = db().accts.get(o.cstmId);
		if (a != null)
			push(a, op, c);
	}

	/** Pushes {"op": op, "content": content} to the account. */
	void push(Acct a, int op, Object content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("op", op);
		m.put("content", content);
		outbox.add(new String[] { a.userId, db().gson.toJson(m) });
	}

	// ===================== web pages =====================

	String page(String path, Map<String, String> q, String tokenId, String token, String host) {
		return Pages.page(this, path, q, db().byToken(tokenId, token), host);
	}

	// ===================== helpers =====================

	static String str(JsonObject q, String key) {
		JsonElement e = q.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static double num(JsonObject q, String key) {
		String s = str(q, key);
		return empty(s) ? 0 : Double.parseDouble(s);
	}

	static int integer(JsonObject q, String key) {
		return (int) num(q, key);
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static <T> List<T> page(List<T> list, int offset, int size) {
		int from = Math.max(0, Math.min(offset, list.size()));
		int to = size <= 0 ? list.size() : Math.min(list.size(), from + size);
		return new ArrayList<>(list.subList(from, to));
	}

	/** An amount as a number, or null when it is not one. */
	static BigDecimal money(String s) {
		try {
			return empty(s) ? null : new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A number with at most two decimals, e.g. 12.5 or 30. */
	static String fmt(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
