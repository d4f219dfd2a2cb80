package com.kp56.c.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jframe.location.JLocation;
import com.jframe.push.PushReceiver;
import com.kp56.c.App;
import com.kp56.c.R;
import com.kp56.c.ServerTestBase;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.events.account.AddCommonRouteEvent;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.c.ui.account.MyCommonRouteUI;
import com.kp56.c.ui.account.NameSettingUI;
import com.kp56.c.ui.location.SearchAddressUI;
import com.kp56.model.order.Order;
import com.kp56.net.KpSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the order job tests: the real App, a device location, a named login and the
 * pushes of the server delivered as the push broadcast.
 */
@Config(application = App.class)
public abstract class OrderJobsSupport extends ServerTestBase {
	/** 武林广场 and 杭州东站 of the map stand-in's places. */
	static final double WL_LAT = 30.274, WL_LNG = 120.171, DZ_LAT = 30.290851, DZ_LNG = 120.212597;

	private final List<String> pushes = new ArrayList<>();

	@Before
	public void listen() {
		server.setPushListener((userId, json) -> {
			synchronized (pushes) {
				pushes.add(json);
			}
		});
	}

	/** Builds and shows a screen with the intent its caller made (null: a plain start). */
	<T extends Activity> T open(Class<T> type, Intent intent) {
		return shown(Robolectric.buildActivity(type, intent)).get();
	}

	/** Builds the screen the activity started last, checking its class and its manifest entry. */
	<T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("没有启动 " + type.getSimpleName(), i);
		assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().equals(type.getName()));
		assertNotNull("未注册", i.resolveActivityInfo(from.getPackageManager(), 0));
		return open(type, i);
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	static void returnResult(Activity caller, Activity done) {
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		toFront(caller);
	}

	/** Picks the van type and go load of the given rows in CarTypeSelectUI. */
	void chooseVan(Activity caller, int type, int level) {
		click(caller.getWindow().getDecorView(), R.id.car_type_layout);
		CarTypeSelectUI ui = next(caller, CarTypeSelectUI.class);
		ListView lv = ui.findViewById(R.id.list_view_car_type);
		until("车型", () -> rows(lv) > 0);
		pick(lv, type);
		View row = lv.getAdapter().getView(type, null, lv);
		((ViewGroup) row.findViewById(R.id.ll_load_range)).getChildAt(level).performClick();
		click(ui.getWindow().getDecorView(), R.id.confirm_car_type);
		returnResult(caller, ui);
	}

	/** Searches the keyword in SearchAddressUI and picks the first place (the price is then asked). */
	void chooseAddr(Activity caller, int viewId, String keyword) {
		click(caller.getWindow().getDecorView(), viewId);
		SearchAddressUI ui = next(caller, SearchAddressUI.class);
		((EditText) ui.findViewById(R.id.et_keyword)).setText(keyword);
		ListView lv = ((PullToRefreshListView) ui.findViewById(R.id.addr_list)).getRefreshableView();
		until("地址", () -> rows(lv) > 0 && keyword.equals(((JLocation) lv.getAdapter().getItem(lv.getHeaderViewsCount())).name));
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		returnResult(caller, ui);
	}

	/** The logged-in user's common route from 城站仓库 (at 杭州站) to 杭州东站, saved on the server. */
	CommonRoute savedRoute() {
		CommonRoute r = new CommonRoute();
		r.routeName = "送货";
		r.startCity = r.endCity = "杭州市";
		r.startAddrName = "城站仓库";
		r.startAddr = "杭州市上城区环城东路1号";
		r.startLat = 30.244263;
		r.startLng = 120.182469;
		r.endAddrName = "杭州东站";
		r.endAddr = "杭州市上城区天城路1号";
		r.endLat = DZ_LAT;
		r.endLng = DZ_LNG;
		assertTrue(AccountManager.getInstance().addCommonRoute(r, 0));
		r.routeId = await(AddCommonRouteEvent.class).routeId;
		return r;
	}

	/** Picks the only common route in MyCommonRouteUI, opened by the caller's view. */
	void pickRoute(Activity caller, int viewId) {
		click(caller.getWindow().getDecorView(), viewId);
		MyCommonRouteUI routes = next(caller, MyCommonRouteUI.class);
		ListView rl = ((PullToRefreshListView) routes.findViewById(R.id.list_view_common_addr)).getRefreshableView();
		until("常用路线", () -> rows(rl) == 1);
		pick(rl, 0);
		returnResult(caller, routes);
	}

	/** A user with familiar drivers sends again to all drivers; the repeat, confirmed, is sent. */
	void repeatToAll(Runnable send) throws Exception {
		send.run();
		click(dialog(), R.id.dlg_btn_cancel);
		settled();
		click(dialog(), R.id.fw_dlg_ok);
		settled();
		assertEquals(2, serverOrders().size());
	}

	/** The home screen once located at 武林广场. */
	HomeUI locatedHome() {
		LocationManager lm = gps();
		HomeUI home = open(HomeUI.class, null);
		fix(lm, WL_LAT, WL_LNG);
		until("定位", () -> OrderCenter.getInstance().getStartLoc() != null);
		return home;
	}

	/** The order form as a user reaches it: the home screen's slide menu, 填写订单. */
	MainUI orderForm(HomeUI home) {
		click(home.getWindow().getDecorView(), R.id.iv_home_user);
		click(home.getWindow().getDecorView(), R.id.menu_order_form);
		return next(home, MainUI.class);
	}

	/** Logs in and sets the customer's name, as a new user must before ordering. */
	void loginNamed(String phone) {
		login(phone);
		NameSettingUI ui = open(NameSettingUI.class, new Intent(RuntimeEnvironment.getApplication(), NameSettingUI.class)
				.putExtra("force", true));
		((android.widget.EditText) ui.findViewById(R.id.input_username)).setText("张先生");
		ui.onConfirm(null);
		until("姓名", () -> "张先生".equals(KpSession.getInstance().getOnlineName()));
	}

	/** Delivers the pushes the server sent so far as the push broadcast. */
	void deliverPushes() {
		List<String> out;
		synchronized (pushes) {
			out = new ArrayList<>(pushes);
			pushes.clear();
		}
		for (String json : out) {
			new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
					.putExtra("cn.jpush.android.MESSAGE", json));
		}
	}

	/** The caller's open orders as the server keeps them. */
	List<Order> serverOrders() {
		assertTrue(com.kp56.c.biz.order.OrderManager.getInstance().queryOrderList(9, 0, 20, 0, 1));
		com.kp56.events.order.QueryOrderListEvent ev = await(com.kp56.events.order.QueryOrderListEvent.class);
		assertTrue(ev.errorMsg, ev.status == 0);
		return ev.orderList;
	}

	/** Picks the row of a list (a pull-to-refresh list counts its own header). */
	static void pick(android.widget.ListView lv, int row) {
		int p = row + lv.getHeaderViewsCount();
		lv.performItemClick(null, p, lv.getAdapter().getItemId(p));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Rows of a list without its headers and footers. */
	static int rows(android.widget.ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static void click(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull("找不到视图", v);
		assertTrue(v.performClick());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The text of the view, or null when the root has no such view. */
	static String text(View root, int id) {
		TextView v = root.findViewById(id);
		return v == null ? null : v.getText().toString();
	}

	static View popup() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(w);
		return w.getContentView();
	}

	static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d.getWindow().getDecorView();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int resId, Object... args) {
		return RuntimeEnvironment.getApplication().getString(resId, args);
	}
}
