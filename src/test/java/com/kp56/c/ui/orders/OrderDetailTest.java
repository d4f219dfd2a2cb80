/*
 * Follows an order on OrderDetailUI using the FollowSupport helpers: loginAndPlace puts an order
 * on the server, and grabbed and driver(id, codes) move it through a driver's steps. Each step
 * shows up in the level() of the status views and in which buttons shown() reports. The screen is
 * opened from HomeUI, from a notification, from RecordUI, or built by waiting() as a just-sent
 * order. Cancel, price changes, the common route save and goods confirmation are each checked on
 * screen and against serverOrder(id).
 */
package com.kp56.c.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.jframe.location.JLngLat;
import com.jframe.location.JLocation;
import com.jframe.location.LocationHelper;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.events.account.QueryCommonRouteEvent;
import com.kp56.model.order.Order;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Following an order on its detail screen and the actions offered there. */
public class OrderDetailTest extends FollowSupport {

	@Test
	public void detailFromHomeWaitsThenShowsTheDriverOnTheMap() {
		String id = loginAndPlace(order());
		// The driver's position is on the server before the grab, so the map can show it as soon
		// as the grab push arrives.
		server.reportLocation(DRIVER, 30.28, 120.18);
		HomeUI home = open(HomeUI.class, null);
		home.timeliness = 1; // sent for now: the reply's "now" set it
		home.goToDetail(serverOrder(id));
		OrderDetailUI ui = next(home, OrderDetailUI.class);
		View root = root(ui);
		BaiduMap map = ((MapView) root.findViewById(R.id.order_detail_mapview)).getMap();
		assertTrue(shown(root, R.id.push_progress_layout));
		assertTrue(shown(root, R.id.cancel_order));
		assertFalse(shown(root, R.id.driver_msg_layout));
		// Before any driver, the map centres on the route's mid latitude, (30.274 + 30.291) / 2 =
		// 30.2825.
		until("路线", () -> Math.abs(map.getMapStatus().target.latitude - (30.274 + 30.291) / 2) < 1e-9);

		server.grab(id, DRIVER);
		deliverPushes();
		until("司机位置", () -> map.getLocationData() != null && map.getLocationData().latitude == 30.28);
		assertEquals("王师傅", text(root, R.id.driver_name));
		assertEquals("浙A10001", text(root, R.id.driver_plate_num));
		assertFalse(shown(root, R.id.push_progress_layout));
		// After the grab, the status is at level 2 and the push progress is hidden.
		assertEquals(2, level(root, R.id.order_status));
	}

	/** The detail screen as sending an order for now opens it: waiting for a driver. */
	ActivityController<OrderDetailUI> waiting(String id) {
		// FROM_CREATE with timeliness 1 matches a send for now, so the screen opens waiting for a
		// driver.
		return shown(Robolectric.buildActivity(OrderDetailUI.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailUI.class)
				.putExtra("orderId", id).putExtra("from", OrderDetailUI.FROM_CREATE).putExtra("timeliness", 1)));
	}

	@Test
	public void driverShownOnTheMapOfAnOrderWithoutEnd() {
		JLocation here = new JLocation();
		here.lngLat = new JLngLat(WL_LNG, WL_LAT);
		LocationHelper.getInstance().setCurrentLoc(here);
		Order o = order();
		// With no end, the map first shows the user's own location from LocationHelper, until the
		// driver's position replaces it.
		o.endAddrName = o.endAddr = null;
		o.endLat = o.endLng = 0;
		String id = loginAndPlace(o);
		server.reportLocation(DRIVER, 30.28, 120.18);
		BaiduMap map = ((MapView) waiting(id).get().findViewById(R.id.order_detail_mapview)).getMap();
		assertEquals(WL_LAT, map.getLocationData().latitude, 1e-9);
		server.grab(id, DRIVER);
		deliverPushes();
		until("司机位置", () -> map.getLocationData().latitude == 30.28);
	}

	@Test
	public void closedDetailReportsNoTimeout() throws Exception {
		String id = loginAndPlace();
		// The screen is destroyed before four minutes of looper time pass, so the server order
		// must still be at state 1.
		waiting(id).pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		settled();
		assertEquals(1, serverOrder(id).orderState);
	}

	@Test
	public void notificationOpensDetailWhoseStateViewsFollowTheDriver() {
		String id = grabbed(order());
		// State 303 posts notification 303. Its saved content intent carries FROM_NOTIFICATION and
		// is used to open the detail.
		driver(id, 303);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(303);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(OrderDetailUI.FROM_NOTIFICATION, tap.getIntExtra("from", 0));
		OrderDetailUI ui = open(OrderDetailUI.class, tap);
		View root = root(ui);
		until("订单", () -> "王师傅".equals(text(root, R.id.driver_name)));
		assertEquals("47.5元", text(root, R.id.order_price));
		// At 303 the order is at level 4 and unpaid (0), so pay and the right menu are shown while
		// cancel, price change and evaluation are hidden.
		assertEquals(4, level(root, R.id.order_status));
		assertEquals(0, level(root, R.id.pay_status));
		assertTrue(shown(root, R.id.pay_order));
		assertTrue(shown(root, R.id.tv_right_menu));
		assertFalse(shown(root, R.id.cancel_order));
		assertFalse(shown(root, R.id.modify_price));
		assertFalse(shown(root, R.id.order_detail_check_evaluate_layout));

		driver(id, 304);
		assertEquals(5, level(root, R.id.order_status));
		// 306 marks the order paid: pay_status reaches 2, pay is hidden, and the evaluate row
		// offers go_evaluate.
		driver(id, 306);
		assertEquals(2, level(root, R.id.pay_status));
		assertFalse(shown(root, R.id.pay_order));
		assertTrue(shown(root, R.id.order_detail_check_evaluate_layout));
		assertEquals(str(R.string.go_evaluate), text(root, R.id.tv_check_evaluate));
	}

	@Test
	public void priceAndReturnMoneyChangedAndMoneyReceived() {
		Order o = order();
		o.returnMoney = "100";
		o.moneyReturnFlag = 1;
		String id = grabbed(o);
		OrderDetailUI ui = detail(id);
		View root = root(ui);
		assertEquals("100元", text(root, R.id.return_money));
		assertTrue(shown(root, R.id.modify_price));

		click(root, R.id.modify_price);
		// Both the price and the return money are edited from the screen, and the server keeps
		// both new values.
		input("60");
		until("价格", () -> "60元".equals(text(root, R.id.order_price)));
		click(root, R.id.modify_return_money);
		input("80");
		until("回单费", () -> "80元".equals(text(root, R.id.return_money)));
		Order s = serverOrder(id);
		assertEquals("60", s.price);
		assertEquals("80", s.returnMoney);

		// A price change by the driver arrives as a push and replaces the shown price.
		server.changePrice(id, DRIVER, "70");
		deliverPushes();
		assertEquals("70元", text(root, R.id.order_price));

		// After 303, 304, 305 and 307, the return money is at level 1 and can be marked paid.
		// Confirming brings it to level 2 on screen and on the server.
		driver(id, 303, 304, 305, 307);
		assertEquals(1, level(root, R.id.money_return_status));
		assertTrue(shown(root, R.id.return_money_paid));
		click(root, R.id.return_money_paid);
		confirm();
		until("已回款", () -> level(root, R.id.money_return_status) == 2);
		assertEquals(2, serverOrder(id).moneyReturnState);
	}

	@Test
	public void cancelWithAReason() {
		String id = loginAndPlace(order());
		OrderDetailUI ui = detail(id);
		click(root(ui), R.id.cancel_order);
		CancelOrderUI cancel = next(ui, CancelOrderUI.class);
		ListView reasons = cancel.findViewById(R.id.list_reason);
		// The reason list has one row per cancel_reasons entry, and the second row is chosen.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.cancel_reasons).length,
				reasons.getAdapter().getCount());
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
		click(root(cancel), R.id.btn_submit);
		until("取消", cancel::isFinishing);
		returnResult(ui, cancel);
		// Level 3 on screen and server state 3 both show the cancel, and the cancel button is then
		// hidden.
		until("已取消", () -> level(root(ui), R.id.order_status) == 3);
		assertFalse(shown(root(ui), R.id.cancel_order));
		assertEquals(3, serverOrder(id).orderState);
	}

	@Test
	public void routeSavedAsCommonRoute() {
		String id = grabbed(order());
		OrderDetailUI ui = detail(id);
		click(root(ui), R.id.order_detail_save_common_route);
		input("公司到东站");
		// The save button hides once the route is saved under the entered name, and a later route
		// query lists it first.
		until("保存", () -> !shown(root(ui), R.id.order_detail_save_common_route));
		assertEquals(str(R.string.save_success), toast());
		AccountManager.getInstance().queryCommonRoute(9, 0, 10);
		assertEquals("公司到东站", await(QueryCommonRouteEvent.class).commonRouteList.get(0).routeName);
	}

	@Test
	public void driverLocatedFromTheDriverRow() {
		JLocation here = new JLocation(); // located earlier on the home screen
		here.lngLat = new JLngLat(WL_LNG, WL_LAT);
		LocationHelper.getInstance().setCurrentLoc(here);
		String id = grabbed(order());
		server.reportLocation(DRIVER, 30.26, 120.2);
		OrderDetailUI ui = detail(id);
		click(root(ui), R.id.driver_msg_layout);
		LocateDriverUI loc = next(ui, LocateDriverUI.class);
		BaiduMap map = ((MapView) loc.findViewById(R.id.kp_mapview)).getMap();
		// LocateDriverUI shows the driver at the reported 30.26, 120.2 with no route-not-found
		// toast.
		until("司机位置", () -> map.getLocationData().latitude == 30.26);
		assertEquals(120.2, map.getLocationData().longitude, 1e-9);
		assertNotEquals("未能找到该地址结果", toast());
	}

	@Test
	public void driverLocationLeftBeforeItsRouteHearsNoRoute() {
		// no addresses, so the route search fails with a toast if the screen still hears it
		Robolectric.buildActivity(LocateDriverUI.class).create().destroy();
		// Idling after destroy runs whatever was queued; a null toast shows the screen no longer
		// reacts.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(toast());
	}

	@Test
	public void receiverConfirmsTheGoodsFromTheReceivedRecords() {
		Order o = order();
		String id = grabbed(o);
		driver(id, 303);
		// As the receiver, the second item of the records menu lists received goods. The order
		// opens with sendRecvType 2, where pay is hidden and confirming the goods moves it to
		// state 5.
		login(o.receiverPhone);
		RecordUI records = open(RecordUI.class, new Intent(RuntimeEnvironment.getApplication(), RecordUI.class));
		click(root(records), R.id.right_menu);
		((ListView) popup()).performItemClick(null, 1, 1);
		until("我收的货", () -> RecordTest.rows(records) == 1);
		RecordTest.clickRow(records, 0);
		until("详情", () -> shadowOf(records).peekNextStartedActivity() != null);
		OrderDetailUI ui = next(records, OrderDetailUI.class);
		View root = root(ui);
		assertEquals(2, ui.getIntent().getIntExtra("sendRecvType", 1));
		assertEquals(4, level(root, R.id.order_status));
		assertFalse(shown(root, R.id.pay_order));
		click(root, R.id.confirm_goods);
		assertEquals(str(R.string.confirm_goods_tips), text(dialog(), R.id.fw_dlg_content));
		confirm();
		until("已送达", () -> level(root, R.id.order_status) == 5);
		assertFalse(shown(root, R.id.confirm_goods));
		assertEquals(5, serverOrder(id).orderState);
	}
}
