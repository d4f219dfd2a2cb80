/*
 * Sends raw push JSON through the same broadcast the push service uses. It checks where PushCmd
 * parsing and dispatch route each op, and how the open screen decides whether a notification is
 * shown. The grab test posts the grab reply directly and compares a resumed MainUI with a paused
 * one, checking that the accepted sound plays both times. The change test checks the
 * notification's tap intent, first with no screen open, then with the order's detail screen open.
 */
package com.kp56.c.biz.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jframe.push.PushCmd;
import com.jframe.push.PushDispatcher;
import com.kp56.c.App;
import com.kp56.c.R;
import com.kp56.c.ServerTestBase;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.events.order.QueryGrabDriverEvent;
import com.kp56.c.events.push.PushEventMoneyChange;
import com.kp56.c.events.push.PushEventPriceChange;
import com.kp56.c.model.car.Vehicle;
import com.kp56.c.ui.orders.MainUI;
import com.kp56.c.ui.orders.OrderDetailUI;
import com.kp56.events.push.PushEventOrderState;
import com.kp56.model.order.Order;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The push op mapping and when NotificationCenter shows a notification or leaves it to the open screen. */
@Config(application = App.class)
public class PushRulesTest extends ServerTestBase {

	private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

	@Before
	public void started() {
		// Robolectric's MediaPlayer needs media info for a source before it can prepare; here
		// every source lasts 500 ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Each created player is recorded so the last one can be checked.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> sounds.add(shadow));
	}

	@Test
	public void eachOpReachesItsEventAndOthersAreDropped() {
		push("{\"op\":103,\"content\":{\"id\":\"A1\",\"oc\":\"KP1\",\"prc\":\"88\",\"opr\":\"80\"}}");
		PushEventPriceChange price = await(PushEventPriceChange.class);
		assertEquals("88", price.prc);
		assertEquals(103, price.op);
		push("{\"op\":106,\"content\":{\"id\":\"A1\",\"prc\":\"5\",\"opr\":\"0\"}}");
		assertEquals("5", await(PushEventMoneyChange.class).prc);
		// Each of these ops maps to the plain PushEventOrderState; the class check rules out
		// subclasses.
		for (int op : new int[] { 107, 110, 303, 304, 305, 306, 307, 309, 403 }) {
			push("{\"op\":" + op + ",\"content\":{\"id\":\"A1\",\"oc\":\"KP1\",\"st\":4,\"ep\":\"2\",\"al\":\"3\"}}");
			PushEventOrderState ev = await(PushEventOrderState.class);
			assertEquals(PushEventOrderState.class, ev.getClass());
			assertEquals(op, ev.op);
		}
		// content given as an escaped JSON string is parsed as well.
		push("{\"op\":304,\"content\":\"{\\\"id\\\":\\\"A2\\\",\\\"st\\\":5}\"}");
		PushEventOrderState asText = await(PushEventOrderState.class);
		assertEquals("A2", asText.id);
		assertEquals(5, asText.st);

		login(PHONE);
		// Op 301 makes the app query the grab driver, and for an unknown order the reply status is
		// non-zero.
		push("{\"op\":301,\"content\":{\"id\":\"NOPE\",\"vid\":\"D1001\"}}");
		QueryGrabDriverEvent grab = await(QueryGrabDriverEvent.class);
		assertEquals("NOPE", grab.orderId);
		assertFalse(grab.status == 0);

		// An unknown op is not dispatched, and text that is not JSON parses to null.
		assertFalse(PushDispatcher.getInstance().dispatch(PushCmd.parse("{\"op\":999,\"content\":{}}")));
		assertNull(PushCmd.parse("不是推送"));
	}

	@Test
	public void grabIsNotifiedUnlessHomeIsOpenAndAlwaysSounds() {
		ActivityController<MainUI> main = Robolectric.buildActivity(MainUI.class).setup();
		try {
			// Cleared so the check sees only players made for this grab.
			sounds.clear();
			grabbed("G1");
			// While MainUI is resumed, no notification 301 is shown, yet the sound still plays.
			assertNull(PushJobTest.notification(301));
			assertAcceptedSoundPlays();

			// Once paused, the same kind of event produces a notification.
			main.pause();
			sounds.clear();
			grabbed("G2");
			assertEquals("您的订单已被司机抢到，点击查看", PushJobTest.text(301));
			assertAcceptedSoundPlays();
		} finally {
			main.close();
		}
	}

	@Test
	public void changeNotifiedWithTapOpeningDetailUnlessDetailIsOpen() {
		login(PHONE);
		push("{\"op\":303,\"content\":{\"id\":\"C1\",\"oc\":\"KP7\",\"st\":4}}");
		// With no screen open, tapping the notification opens OrderDetailUI for the pushed order
		// id.
		assertEquals(OrderDetailUI.class.getName(), tapOf(303).getComponent().getClassName());
		assertEquals("C1", tapOf(303).getStringExtra("orderId"));

		Order o = order();
		o.orderId = "C1";
		// The cached order lets OrderDetailUI open for C1.
		OrderCenter.getInstance().putOrder(o);
		ActivityController<OrderDetailUI> detail = Robolectric.buildActivity(OrderDetailUI.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailUI.class).putExtra("orderId", "C1")
						.putExtra("from", OrderDetailUI.FROM_NOTIFICATION)).setup();
		push("{\"op\":106,\"content\":{\"id\":\"C1\",\"oc\":\"KP7\",\"prc\":\"9\",\"opr\":\"0\",\"oprt\":\"王师傅\"}}");
		assertEquals("[王师傅] 订单KP7的签收回款由0元改为9元", PushJobTest.text(106));
		// While the detail screen for C1 is open, the notification is still shown, but its tap
		// intent's component is RemoteViews instead of the detail screen.
		assertEquals(RemoteViews.class.getName(), tapOf(106).getComponent().getClassName());
		detail.close();

		// After the detail screen closes, op 110 turns ep -3 into a 3-point deduction in the text.
		push("{\"op\":110,\"content\":{\"id\":\"C1\",\"oc\":\"KP7\",\"ep\":\"-3\"}}");
		assertEquals("订单KP7获得差评，扣除3积分", PushJobTest.text(110));
	}

	private void assertAcceptedSoundPlays() {
		// The most recent player must be playing the order_accepted sound.
		ShadowMediaPlayer last = sounds.get(sounds.size() - 1);
		assertEquals(R.raw.order_accepted, last.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
	}

	/** The reply to a grab push reaches the open screens, as OrderManager posts it. */
	private void grabbed(String orderId) {
		Vehicle v = new Vehicle();
		v.driverId = "D1001";
		v.driverName = "王师傅";
		// Status 0 with a vehicle, the shape of a successful reply.
		QueryGrabDriverEvent ev = new QueryGrabDriverEvent(0, v);
		ev.orderId = orderId;
		EventBus.getDefault().post(ev);
		until("抢单", () -> true);
	}

	private static Intent tapOf(int id) {
		// Returns the intent saved in the notification's PendingIntent.
		return shadowOf(PushJobTest.notification(id).contentIntent).getSavedIntent();
	}

	/**
	 * Uses the same broadcast as PushJobTest.deliver, one push at a time.
	 */
	private static void push(String json) {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
				.putExtra("cn.jpush.android.MESSAGE", json));
		until("推送", () -> true);
	}
}
