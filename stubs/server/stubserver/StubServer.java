/*
 * Stands in for the freight app's backend server (ServerConfigs.HOST): the action URL every
 * manager posts to, the web pages, the app logo, plus the driver side that moves orders on and
 * pushes to the app. Plain JDK HTTP server on a loopback port; no Android classes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

	/** Receives every push the server sends: the receiving account's userId and the push JSON. */
	public interface PushListener {
		void onPush(String userId, String json);
	}

	private static StubServer running;

	private final HttpServer http;
	final Gson gson = new Gson();
	Store db = new Store();
	final Actions actions = new Actions(this);
	private volatile PushListener pushListener;

	/** Starts the server on 127.0.0.1:port, or returns the one already running in this JVM. */
	public static synchronized StubServer start(int port) throws IOException {
		if (running == null)
			running = new StubServer(port);
		return running;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("[stubserver] 服务已启动 http://127.0.0.1:" + port + "/kp56/action");
	}

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/kp56/action", this::action);
		http.createContext("/kp56/", this::page);
		http.createContext("/images/logo/appLogo.png",
				ex -> send(ex, 200, "image/png", png(48, 48, 0x2E7D32)));
		http.createContext("/driver/", this::driver);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void setPushListener(PushListener lsn) {
		pushListener = lsn;
	}

	/** Drops every account, order and record, and reloads the data files. */
	public void reset() {
		locked(() -> db = new Store());
	}

	/** Runs the work holding the data lock, then sends the pushes it made. */
	private <T> T locked(Supplier<T> work) {
		List<String[]> out;
		T result;
		synchronized (actions) {
			try {
				result = work.get();
			} finally {
				out = new ArrayList<>(actions.outbox);
				actions.outbox.clear();
			}
		}
		for (String[] p : out) {
			System.out.println("[stubserver] 推送 " + p[0] + ": " + p[1]);
			PushListener lsn = pushListener;
			if (lsn != null)
				lsn.onPush(p[0], p[1]);
		}
		return result;
	}

	// ===================== in-process API (tests, driver side) =====================

	/** The last one-time password issued for the phone, or null. */
	public String otpOf(String phone) {
		String[] otp = locked(() -> db.otps.get(phone));
		return otp == null ? null : otp[0];
	}

	/** A driver grabs the order with the vehicle; the sender gets push 301. Returns the status. */
	public int grab(String orderId, String driverId) {
		return driver("grab", orderId, driverId, null).status();
	}

	/**
	 * A driver moves the order on: 303 loaded, 304 delivered, 305 receipt brought back, 306
	 * payment confirmed, 307 return money handed over; the sender gets that push. Returns the
	 * status.
	 */
	public int changeState(String orderId, String driverId, int op) {
		return driver("state", orderId, driverId, String.valueOf(op)).status();
	}

	/** A driver changes the order's price; the sender gets push 103. Returns the status. */
	public int changePrice(String orderId, String driverId, String price) {
		return driver("price", orderId, driverId, price).status();
	}

	/** A driver changes the order's return money; the sender gets push 106. Returns the status. */
	public int changeReturnMoney(String orderId, String driverId, String money) {
		return driver("money", orderId, driverId, money).status();
	}

	/** A driver reports where the vehicle is. Returns the status. */
	public int reportLocation(String driverId, double lat, double lng) {
		return driver("loc", null, driverId, lat + "," + lng).status();
	}

	/**
	 * A driver adds the customer (by phone) as a familiar customer; the customer's next login
	 * answers familiar 1. Returns the status.
	 */
	public int addFamiliarCustomer(String driverId, String phone) {
		return driver("familiar", null, driverId, phone).status();
	}

	/** Gives the account (by phone) a customization, as the back office would: an order JSON. */
	public void addCustomization(String phone, String orderJson) {
		JsonObject order = JsonParser.parseString(orderJson).getAsJsonObject();
		locked(() -> actions.customize(phone, order));
	}

	/** Gives the account (by phone) a ticket of amount yuan; it gets push 501. */
	public void grantTicket(String phone, String amount, String memo) {
		locked(() -> actions.grantTicket(phone, amount, memo));
	}

	/** The feedback received so far (TCAdvice): userId, name and content of each. */
	public List<Map<String, Object>> advices() {
		return locked(() -> new ArrayList<>(db.advices));
	}

	/** Makes the account (by phone) a credit account (1) or not (0), as the back office would. */
	public void setCredit(String phone, int credit) {
		locked(() -> {
			Store.Acct a = db.byPhone(phone);
			if (a == null)
				a = Framework.register(actions, phone);
			a.credit = credit;
			return a;
		});
	}

	/** The complaints received so far (TCComplain): userId, orderId, driverId, type and content of each. */
	public List<Map<String, Object>> complaints() {
		return locked(() -> new ArrayList<>(db.complaints));
	}

	/** Publishes a notice; every account gets push 601. */
	public void publishNotice(String title, String content) {
		locked(() -> actions.publishNotice(title, content));
	}

	private Actions.Result driver(String what, String orderId, String driverId, String arg) {
		return locked(() -> actions.driver(what, orderId, driverId, arg));
	}

	// ===================== HTTP =====================

	private void action(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain; charset=utf-8", "只接受 POST".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Object resp;
		try {
			JsonObject req = JsonParser.parseString(body).getAsJsonObject();
			String host = host(ex);
			resp = locked(() -> actions.handle(req, host));
		} catch (RuntimeException e) {
			resp = Actions.fail(1, "请求格式错误");
		}
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(resp).getBytes(StandardCharsets.UTF_8));
	}

	private void page(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex);
		String tokenId = ex.getRequestHeaders().getFirst("tokenId"), token = ex.getRequestHeaders().getFirst("token");
		String host = host(ex);
		String html = locked(() -> actions.page(path, q, tokenId, token, host));
		if (html == null)
			send(ex, 404, "text/html; charset=utf-8", Pages.html("页面不存在", "<p>" + path + "</p>")
					.getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** GET or POST /driver/{grab,state,price,money,evaluate,loc,familiar}?orderId=&driverId=&op=&price=&money=&points=&lat=&lng=&phone= */
	private void driver(HttpExchange ex) throws IOException {
		String what = ex.getRequestURI().getPath().substring("/driver/".length());
		Map<String, String> q = query(ex);
		String arg = "loc".equals(what) ? q.get("lat") + "," + q.get("lng")
				: q.get(Map.of("state", "op", "price", "price", "money", "money", "familiar", "phone")
						.getOrDefault(what, "points"));
		Actions.Result r;
		try {
			r = driver(what, q.get("orderId"), q.get("driverId"), arg);
		} catch (RuntimeException e) {
			r = Actions.fail(1, "参数错误");
		}
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		if ("POST".equals(ex.getRequestMethod())) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			q = q == null ? body : q + "&" + body;
		}
		Map<String, String> map = new HashMap<>();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					map.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	private String host(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (h != null ? h : "127.0.0.1:" + port());
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A solid-colour RGB PNG of w x h. */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++) {
						z.write(rgb >> 16);
						z.write(rgb >> 8);
						z.write(rgb);
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream i = new DataOutputStream(ihdr);
			i.writeInt(w);
			i.writeInt(h);
			i.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(d, "IHDR", ihdr.toByteArray());
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
