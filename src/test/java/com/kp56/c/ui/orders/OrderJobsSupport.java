package com.kp56.c.ui.orders;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jframe.push.PushReceiver;
import com.kp56.c.App;
import com.kp56.c.R;
import com.kp56.c.ServerTestBase;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.ui.account.NameSettingUI;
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
