package com.kp56.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.jframe.lifecycle.MyApp;
import com.jframe.location.LocationHelper;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.c.biz.order.CreateOrderListener;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.db.DbHelper;
import com.kp56.c.db.tables.AddressHisTable;
import com.kp56.c.db.tables.CustomizationTable;
import com.kp56.c.events.order.CreateOrderEvent;
import com.kp56.c.net.order.CreateOrderRequest;
import com.kp56.c.net.order.CreateOrderResponse;
import com.kp56.cfg.ServerConfigs;
import com.kp56.db.tables.NoticeTable;
import com.kp56.events.account.LoginEvent;
import com.kp56.model.order.Order;
import com.kp56.net.KpSession;
import com.kp56.net.NetworkManager;
import com.kp56.net.RequestBuilder;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Base of the tests that talk to the backend replacement: a fresh server state and the app
 * started before each test, every EventBus event caught, and waits for replies on the main
 * looper. The sandbox (its singletons, database) lives across tests: each test starts with the
 * app state of a new process and ends with its requests ended and its screens closed.
 */
@RunWith(AppTestRunner.class)
@Config(application = TestApp.class)
public abstract class ServerTestBase {

	protected static final String PHONE = "13800001111";

	protected final StubServer server = AppTestRunner.server();
	private final Catcher catcher = new Catcher();
	private final List<Object> events = catcher.events;
	private static final List<ActivityController<?>> screens = new ArrayList<>();

	/** Takes every posted event (EventBus calls it by reflection, so it is public). */
	public static class Catcher {
		final List<Object> events = new ArrayList<>();

		public void onEvent(Object ev) {
			synchronized (events) {
				events.add(ev);
			}
		}
	}

	@Before
	public void startClean() throws Exception {
		server.reset();
		if (MyApp.getApp() instanceof App)
			until("启动", () -> MyApp.getApp().isAppKeyDataInited);
		KpSession.getInstance().loadSavedAccount(); // none in this test's fresh preferences
		KpSession.getInstance().onLogout();
		OrderCenter oc = OrderCenter.getInstance();
		clear(oc, "carType", "loadLevel", "startLoc", "endLoc");
		field(oc, "inputtingOrder").set(oc, new Order());
		// the server hands out the same order ids after a reset
		for (String name : new String[] { "orders", "vehicles", "pushIds" })
			((Map<?, ?>) field(oc, name).get(oc)).clear();
		SQLiteDatabase db = DbHelper.getInstance().getDb();
		for (String t : new String[] { AddressHisTable.TABLENAME, CustomizationTable.TABLENAME, NoticeTable.TABLENAME })
			db.delete(t, null, null);
		clear(BizInfoManager.getInstance(), "mydefaultCommonRoute", "cstmizationList");
		clear(LocationHelper.getInstance(), "currentLoc", "cachedLoc");
		EventBus.getDefault().register(catcher);
	}

	/** Closes the screens, ends the requests unanswered, takes dialogs and the app off the bus. */
	@After
	public void stopCatching() throws Exception {
		EventBus.getDefault().unregister(catcher);
		server.setPushListener(null);
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				screens.get(i).close();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		screens.clear();
		((RequestQueue) field(NetworkManager.getInstance(), "queue").get(NetworkManager.getInstance())).cancelAll(r -> true);
		settled();
		Map<?, ?> subscribers = (Map<?, ?>) field(EventBus.getDefault(), "typesBySubscriber").get(EventBus.getDefault());
		for (Object s : new ArrayList<>(subscribers.keySet()))
			if (s instanceof Activity || s instanceof Dialog || s instanceof Application)
				EventBus.getDefault().unregister(s);
	}

	private static Field field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void clear(Object o, String... fields) throws Exception {
		for (String name : fields)
			field(o, name).set(o, null);
	}

	/** Takes the screen through create, start and resume; it is closed after the test. */
	protected static <T extends Activity> ActivityController<T> shown(ActivityController<T> c) {
		screens.add(c);
		return c.setup();
	}

	/** Turns GPS on; a fix is then given by fix(). */
	protected static LocationManager gps() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return lm;
	}

	protected static void fix(LocationManager lm, double lat, double lng) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(loc);
	}

	/** Waits until no request is running: each reply has been handled on the main looper. */
	protected static void settled() throws Exception {
		RequestQueue q = (RequestQueue) field(NetworkManager.getInstance(), "queue").get(NetworkManager.getInstance());
		Collection<?> running = (Collection<?>) field(q, "mCurrentRequests").get(q);
		until("请求结束", () -> {
			synchronized (running) {
				return running.isEmpty();
			}
		});
	}

	/** The shown screen comes to the front again, as when the screen above it has closed. */
	protected static void toFront(Activity a) {
		for (ActivityController<?> c : screens)
			if (c.get() == a)
				c.pause().resume();
	}

	/** Runs the main looper until cond holds; fails after 10 s. */
	protected static void until(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("等待超时: " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Takes the next caught event of the type, waiting for it. */
	protected <T> T await(Class<T> type) {
		return await(type, ev -> true);
	}

	/** Takes the next caught event of the type that matches, waiting for it. */
	protected <T> T await(Class<T> type, Predicate<T> match) {
		Object[] found = new Object[1];
		until(type.getSimpleName(), () -> {
			synchronized (events) {
				for (Iterator<Object> it = events.iterator(); it.hasNext();) {
					Object ev = it.next();
					if (type.isInstance(ev) && match.test(type.cast(ev))) {
						it.remove();
						found[0] = ev;
						return true;
					}
				}
				return false;
			}
		});
		return type.cast(found[0]);
	}

	/** Logs in through the app with the one-time password the server issued. */
	protected LoginEvent login(String phone) {
		assertTrue(AccountManager.getInstance().requestOtp(phone));
		until("验证码", () -> server.otpOf(phone) != null);
		assertTrue(AccountManager.getInstance().login(phone, server.otpOf(phone)));
		LoginEvent ev = await(LoginEvent.class);
		assertEquals(ev.errorMsg, 0, ev.status);
		return ev;
	}

	/** An order of car type 1 from near vehicle D1001 in 杭州, to be sent now. */
	protected static Order order() {
		Order o = new Order();
		o.startCity = o.endCity = "杭州市";
		o.startAddrName = "武林广场";
		o.startAddr = "杭州市下城区武林广场1号";
		o.startLng = 120.171;
		o.startLat = 30.274;
		o.endAddrName = "杭州东站";
		o.endAddr = "杭州市江干区天城路1号";
		o.endLng = 120.219;
		o.endLat = 30.291;
		o.carTypeId = 1;
		o.goLoad = 1;
		o.sendTime = System.currentTimeMillis();
		o.receiverName = "收货人";
		o.receiverPhone = "13900002222";
		o.price = "47.5";
		return o;
	}

	/** Places order() for the logged-in account (forced, so it may repeat) and returns its reply. */
	protected CreateOrderEvent placeOrder() {
		Order o = order();
		o.senderName = KpSession.getInstance().getOnlineName();
		o.senderPhone = KpSession.getInstance().getOnlineAccount().phone;
		CreateOrderListener lsn = new CreateOrderListener();
		NetworkManager.getInstance().doRequest(new RequestBuilder<CreateOrderResponse>().setPOST()
				.setUrl(ServerConfigs.ACTION_URL).setBody(new CreateOrderRequest(o, true, null))
				.setRespClazz(CreateOrderResponse.class).setLsn(lsn).setErrLsn(lsn).create());
		CreateOrderEvent ev = await(CreateOrderEvent.class);
		assertEquals(ev.errorMsg, 0, ev.status);
		return ev;
	}
}
