package com.kp56.c.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.jframe.lifecycle.IntentEx;
import com.jframe.lifecycle.MyApp;
import com.jframe.location.JLocation;
import com.jframe.location.LocationHelper;
import com.kp56.c.App;
import com.kp56.c.ServerTestBase;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.events.info.QueryCustomizationEvent;
import com.kp56.c.model.addr.AddressHis;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.c.ui.orders.HomeUI;
import com.kp56.cfg.ServerConfigs;
import com.kp56.events.order.QueryOrderEvent;
import com.kp56.model.order.Order;
import com.kp56.model.pay.PayInfo;
import com.kp56.net.KpSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Every screen in the manifest opens, logged in, with the extras its caller puts in the intent
 * (a plain intent where nothing in the app opens it), shows its layout, takes the server's
 * replies and closes.
 */
@Config(application = App.class)
public class ScreensTest extends ServerTestBase {

	@Test
	public void everyRegisteredScreenOpensFromItsCaller() throws Exception {
		login(PHONE);
		String orderId = placeOrder().orderId;
		assertEquals(0, server.grab(orderId, "D1001"));
		OrderManager.getInstance().queryOrder(orderId, 2);
		Order order = await(QueryOrderEvent.class).order;
		server.addCustomization(PHONE, new Gson().toJson(order()));
		BizInfoManager.getInstance().queryCustomizations();
		Object customization = await(QueryCustomizationEvent.class).cstmizationList.get(0);
		// the home screen stays below the others, as in the app, and takes the device's GPS fix
		ActivityController<HomeUI> home = Robolectric.buildActivity(HomeUI.class).setup();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(order.startLat);
		fix.setLongitude(order.startLng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) MyApp.getContext().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		until("定位", () -> LocationHelper.getInstance().getCurrentLoc() != null);
		home.pause().stop();

		Map<String, Intent> callers = new HashMap<>();
		put(callers, "ui.BootUI", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		put(callers, "ui.account.AddCommonRouteUI", new Intent().putExtra("from", 2)
				.putExtra("selectCommonRoute", key(route(order))));
		put(callers, "ui.account.MyCommonRouteUI", new Intent().putExtra("from", 2));
		put(callers, "ui.account.NameSettingUI", new Intent().putExtra("force", true));
		JLocation start = route(order).getStartLoc();
		put(callers, "ui.location.SearchAddressUI", new Intent().putExtra("keyword", order.startAddrName)
				.putExtra("startLoc", key(start)).putExtra("addrType", 0));
		put(callers, "ui.orders.CancelOrderUI", new Intent().putExtra("orderId", orderId));
		put(callers, "ui.orders.ComplainUI", new Intent().putExtra("orderId", orderId));
		put(callers, "ui.orders.CreateCustomizationUI", new Intent().putExtra("customization", key(customization)));
		put(callers, "ui.orders.EvaluateUI", new Intent().putExtra("order", key(order)));
		put(callers, "ui.orders.LocateDriverUI", new Intent().putExtra("orderId", orderId)
				.putExtra("vehicleId", order.vehicleId).putExtra("startLng", order.startLng)
				.putExtra("startLat", order.startLat).putExtra("endLng", order.endLng).putExtra("endLat", order.endLat));
		put(callers, "ui.orders.LotteryUI", new Intent().putExtra("userId", KpSession.getInstance().getOnlineUserId())
				.putExtra("orderId", orderId).putExtra("url", ServerConfigs.WEB_URL + "lottery.jsp"));
		put(callers, "ui.orders.MyFamiliarDriverUI", new Intent().putExtra("from", 2));
		put(callers, "ui.orders.OrderDetailUI", new Intent().putExtra("orderId", orderId).putExtra("from", 1)
				.putExtra("timeliness", 1));
		put(callers, "ui.orders.OrderNotesUI", new Intent().putExtra("orderNotes", "轻拿轻放"));
		List<AddressHis> his = new ArrayList<>();
		his.add(new AddressHis(1, 1, order.endCity, order.endAddrName, order.endAddr, order.endLng, order.endLat, 1,
				order.receiverName, order.receiverPhone));
		put(callers, "ui.orders.ReceiverHisUI", new Intent().putExtra("receiverHis", key(his)));
		put(callers, "ui.orders.ReceiverInputUI", new Intent().putExtra("from", 2));
		put(callers, "com.jframe.ui.WebUI", new Intent().putExtra("title", "价格说明")
				.putExtra("url", ServerConfigs.WEB_URL + "pricestandard.jsp"));
		PayInfo pay = new PayInfo();
		pay.orderId = orderId;
		pay.price = order.price;
		pay.biz = 1;
		put(callers, "com.kp56.ui.pay.PayUI", new Intent().putExtra("payInfo", key(pay)));

		List<String> opened = new ArrayList<>();
		List<String> failed = new ArrayList<>();
		for (ActivityInfo info : MyApp.getContext().getPackageManager()
				.getPackageInfo(MyApp.getContext().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			Intent intent = callers.containsKey(info.name) ? callers.get(info.name) : new Intent();
			try {
				open(Class.forName(info.name).asSubclass(Activity.class), intent);
			} catch (Throwable e) {
				e.printStackTrace();
				failed.add(info.name + ": " + e);
			}
			opened.add(info.name);
		}
		home.destroy();
		assertEquals(List.of(), failed);
		assertTrue("未注册: " + callers.keySet(), opened.containsAll(callers.keySet()));
	}

	/** Builds the screen through create, start, resume; lets replies come in; then closes it. */
	private static void open(Class<? extends Activity> cls, Intent intent) throws InterruptedException {
		intent.setClassName(MyApp.getContext(), cls.getName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Activity a = c.get();
		assertTrue(cls.getSimpleName() + " 没有界面", ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
		assertFalse(cls.getSimpleName() + " 自行关闭", a.isFinishing());
		c.pause().stop().destroy();
	}

	private static void put(Map<String, Intent> m, String name, Intent intent) {
		m.put(name.startsWith("com.") ? name : "com.kp56.c." + name, intent);
	}

	/** Hands the object over as the callers do: through IntentEx under its hash code. */
	private static int key(Object o) {
		IntentEx.put(o.hashCode(), o);
		return o.hashCode();
	}

	private static CommonRoute route(Order o) {
		CommonRoute r = new CommonRoute();
		r.routeName = "常用路线";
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
		return r;
	}
}
