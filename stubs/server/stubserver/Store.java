/*
 * Stands in for the freight backend's database: accounts, customers, orders, common routes,
 * familiar drivers, tickets and notices kept in memory, with the car types, price rules and
 * vehicles read from the data files beside this class (cartypes.json, vehicles.json).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** In-memory data of the server; every access is made while holding the store's lock. */
public class Store {

	/** A customer account. */
	public static class Acct {
		public String userId, phone, name, tokenId, token;
		public String addressName, address;
		public double lng, lat;
		public int points, pointTotal, credit;
		final List<Route> routes = new ArrayList<>();
		final List<String> familiar = new ArrayList<>();
		final List<JsonObject> customizations = new ArrayList<>();
		final List<Ticket> tickets = new ArrayList<>();
	}

	/** An order; serialized as the app's Order. Transient fields stay on the server. */
	public static class Order {
		public String orderId, orderCode, routeId;
		public int orderState, payState, moneyReturnState;
		public String startCity, startAddrName, startAddr;
		public double startLng, startLat;
		public String endCity, endAddrName, endAddr;
		public double endLng, endLat;
		public String orderNotes;
		public int carTypeId;
		public long sendTime;
		public String senderName, senderPhone, receiverName, receiverPhone;
		public String distance, price, memo, returnMoney;
		public int payer, goLoad, backLoad, backFlag, tailorFlag, moneyReturnFlag, payChannel;
		public String vehicleId, driverName, driverPhone, plateNum;
		public int driverLevel;
		public int onTime, bargain, cargoHandling;
		transient String cstmId;
		transient long createTime;
		transient List<String> pushed = new ArrayList<>();
		transient boolean chosen, lotteryDrawn;
	}

	/** A common route; serialized as the app's CommonRoute. */
	public static class Route {
		public String routeId, routeName;
		public int type;
		public String startCity, startAddrName, startAddr;
		public double startLng, startLat;
		public String endCity, endAddrName, endAddr;
		public double endLng, endLat;
	}

	/** A ticket (coupon); serialized as the app's Ticket. */
	public static class Ticket {
		public String ticketId, amount, memo, expireDate;
		public int type, state;
	}

	/** A notice; serialized as the app's Notice. */
	public static class Notice {
		public String noticeId, title, content, pic, url;
		public long time = System.currentTimeMillis();
	}

	/** A load level of a car type. */
	public static class Level {
		public int levelId;
		public String smallLoad, greatLoad;
	}

	/** A car type as the app sees it. */
	public static class CarType {
		public int typeId;
		public String carType, carLoad, length, width, height;
		public List<Level> goLoad, backLoad;
	}

	/** The price rule of a car type. */
	public static class Rule {
		public int typeId;
		public double startPrice, startKm, kmPrice, backRate, maxKm;
		public Map<String, Double> goRate, backLevelRate;
	}

	/** A vehicle and its driver; serialized as the app's Vehicle. */
	public static class Vehicle {
		public String vehicleStatus, plateNum, carLoad, carType, carLength, carWidth, carHeight;
		public String carBrand, carColor;
		public int driverLevel;
		public String driverName, driverTel;
		public double lng, lat;
		public float direction;
		public String fleetId, driverId;
	}

	static class CarData {
		int version;
		List<CarType> carTypes;
		List<Rule> rules;
		LinkedHashMap<String, String> config;
	}

	final Gson gson = new Gson();
	final CarData cars;
	final List<Vehicle> vehicles;
	final Map<String, Acct> accts = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final Map<String, String[]> otps = new LinkedHashMap<>();
	final List<Notice> notices = new ArrayList<>();
	final List<Map<String, Object>> complaints = new ArrayList<>();
	final List<Map<String, Object>> advices = new ArrayList<>();
	int seq = 1000;

	Store() {
		cars = gson.fromJson(read("cartypes.json"), CarData.class);
		vehicles = new ArrayList<>(Arrays.asList(gson.fromJson(read("vehicles.json"), Vehicle[].class)));
		notice("欢迎使用货运叫车", "下单后附近的司机会收到订单并抢单，请保持电话畅通。");
	}

	Notice notice(String title, String content) {
		Notice n = new Notice();
		n.noticeId = next();
		n.title = title;
		n.content = content;
		notices.add(0, n);
		return n;
	}

	String next() {
		return String.valueOf(++seq);
	}

	Acct byToken(String tokenId, String token) {
		if (tokenId == null || token == null)
			return null;
		for (Acct a : accts.values())
			if (tokenId.equals(a.tokenId) && token.equals(a.token))
				return a;
		return null;
	}

	Acct byPhone(String phone) {
		for (Acct a : accts.values())
			if (a.phone.equals(phone))
				return a;
		return null;
	}

	CarType carType(int typeId) {
		for (CarType c : cars.carTypes)
			if (c.typeId == typeId)
				return c;
		return null;
	}

	Rule rule(int typeId) {
		for (Rule r : cars.rules)
			if (r.typeId == typeId)
				return r;
		return null;
	}

	Vehicle vehicle(String driverId) {
		for (Vehicle v : vehicles)
			if (v.driverId.equals(driverId) || v.driverTel.equals(driverId))
				return v;
		return null;
	}

	/** Reads a data file from the class path (stubserver/NAME), else from stubs/server/stubserver. */
	static String read(String name) {
		try (InputStream in = Store.class.getResourceAsStream(name)) {
			if (in != null)
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// fall back to the source folder
		}
		String dir = System.getProperty("kp56.stub.dir", "stubs/server/stubserver");
		try {
			Path p = Paths.get(dir, name);
			if (!Files.exists(p))
				p = Paths.get(System.getProperty("user.dir"), dir, name);
			return Files.readString(p, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("找不到数据文件 " + name, e);
		}
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
