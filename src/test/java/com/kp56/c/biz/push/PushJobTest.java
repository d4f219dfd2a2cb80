/*
 * Runs a whole push flow. The server hands each push it makes to the listener, and deliver()
 * replays them to the app as the push broadcast. Pushes update the order cached in OrderCenter,
 * and each kind shows a notification whose id is the push op, such as 103 for a price change and
 * 601 for a notice. The test ends in the UI: the home menu badge counts the unread notice, and the
 * notice list shows its title.
 */
package com.kp56.c.biz.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.kp56.c.App;
import com.kp56.c.R;
import com.kp56.c.ServerTestBase;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.events.order.CreateOrderEvent;
import com.kp56.c.ui.orders.HomeUI;
import com.kp56.model.order.Order;
import com.kp56.ui.settings.NoticeUI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Pushes from the server, delivered as the push broadcast, update the order and show notifications. */
@Config(application = App.class)
public class PushJobTest extends ServerTestBase {

	static final String DRIVER = "D1001";
	/**
	 * Filled from the server's side and drained by deliver(); both go through the list's lock.
	 */
	private final List<String> pushes = new ArrayList<>();

	@Before
	public void listen() {
		// Registered before each test, so pushes from the test's first server call onward are
		// kept.
		server.setPushListener((userId, json) -> {
			synchronized (pushes) {
				pushes.add(json);
			}
		});
	}

	@Test
	public void driverChangesTicketAndNoticeArriveAsNotifications() {
		login(PHONE);
		CreateOrderEvent placed = placeOrder();
		String id = placed.orderId;
		Order o = order();
		o.orderId = id;
		// The order is put into OrderCenter so that the later pushes have a cached order to
		// update.
		OrderCenter.getInstance().putOrder(o);
		assertEquals(0, server.grab(id, DRIVER));
		deliver();

		assertEquals(0, server.changePrice(id, DRIVER, "60"));
		deliver();
		assertEquals("60", OrderCenter.getInstance().getOrder(id).price);
		// 47.5 is the price the sample order was created with.
		assertEquals("[王师傅] 订单" + placed.orderCode + "的运费由47.5元改为60元", text(103));

		assertEquals(0, server.changeReturnMoney(id, DRIVER, "15"));
		deliver();
		assertEquals("15", OrderCenter.getInstance().getOrder(id).returnMoney);
		assertNotNull(notification(106));

		assertEquals(0, server.changeState(id, DRIVER, 303));
		deliver();
		// Op 303 leaves the cached order in state 4.
		assertEquals(4, OrderCenter.getInstance().getOrder(id).orderState);
		assertEquals("订单" + placed.orderCode + "已装货", text(303));

		server.grantTicket(PHONE, "10", "十元运费券");
		deliver();
		assertEquals("十元运费券", text(501));

		server.publishNotice("春节安排", "春节期间照常接单");
		deliver();
		assertEquals("春节期间照常接单", text(601));
		HomeUI home = shown(Robolectric.buildActivity(HomeUI.class)).get();
		// Opening the user menu is what brings up the notice item and its badge.
		home.findViewById(R.id.iv_home_user).performClick();
		View item = home.findViewById(R.id.menu_notice);
		assertEquals(1, badge(item).getBadgeCount());
		item.performClick();
		// NoticeUI is built from the intent that HomeUI started on the tap.
		NoticeUI notices = shown(Robolectric.buildActivity(NoticeUI.class, shadowOf(home).getNextStartedActivity())).get();
		ListView lv = notices.findViewById(R.id.fw_list);
		assertEquals("春节安排", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.fw_notice_title))
				.getText().toString());
	}

	/** Sends every push the server made so far to the app as the push broadcast. */
	void deliver() {
		List<String> out;
		// Copying and clearing under the lock keeps pushes that arrive during delivery for the
		// next call, and the broadcasts run outside the lock.
		synchronized (pushes) {
			out = new ArrayList<>(pushes);
			pushes.clear();
		}
		Context app = RuntimeEnvironment.getApplication();
		for (String json : out)
			app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
					.putExtra("cn.jpush.android.MESSAGE", json));
		until("推送", () -> true);
	}

	static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	static String text(int id) {
		Notification n = notification(id);
		assertNotNull("没有通知 " + id, n);
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	static BadgeView badge(View target) {
		// The badge is found among the target's siblings in its parent, not inside the target.
		android.view.ViewGroup frame = (android.view.ViewGroup) target.getParent();
		for (int i = 0; i < frame.getChildCount(); i++)
			if (frame.getChildAt(i) instanceof BadgeView)
				return (BadgeView) frame.getChildAt(i);
		throw new AssertionError("没有角标");
	}
}
