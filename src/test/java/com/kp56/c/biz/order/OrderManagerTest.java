/*
 * Exercises OrderManager end to end against the test server, with the server helper playing the
 * driver's side. That side grabs orders, reports location, changes money and moves an order
 * through its states. Each reply is taken as a posted event, filtered by query code or order id
 * where several of the same type may be pending. The create and query helpers assert that the
 * request was sent before waiting for its reply.
 */
package com.kp56.c.biz.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kp56.c.ServerTestBase;
import com.kp56.c.events.order.CalcPriceEvent;
import com.kp56.c.events.order.CancelOrderEvent;
import com.kp56.c.events.order.CreateOrderEvent;
import com.kp56.c.events.order.EvaluationEvent;
import com.kp56.c.events.order.ModifyMoneyEvent;
import com.kp56.c.events.order.ModifyPriceEvent;
import com.kp56.c.events.order.PushProgressEvent;
import com.kp56.c.events.order.QueryFamiliarDriverEvent;
import com.kp56.c.events.order.QueryDriverLocEvent;
import com.kp56.c.events.order.QueryGrabDriverEvent;
import com.kp56.c.events.order.QueryLotteryEvent;
import com.kp56.c.events.order.QueryVehicleAroundEvent;
import com.kp56.c.events.order.ReceMoneyEvent;
import com.kp56.c.events.order.ReportTimeoutEvent;
import com.kp56.events.order.QueryOrderEvent;
import com.kp56.events.order.QueryOrderListEvent;
import com.kp56.model.order.EvaluationD;
import com.kp56.model.order.Order;
import com.kp56.model.order.OrderState;
import com.kp56.net.KpSession;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderManagerTest extends ServerTestBase {

	private static final String DRIVER = "D1001";

	private final OrderManager mgr = OrderManager.getInstance();

	private CreateOrderEvent create(boolean force) {
		// force goes straight to createOrder; the third argument is always null here.
		assertTrue(mgr.createOrder(order(), force, null));
		return await(CreateOrderEvent.class);
	}

	private Order query(String orderId) {
		assertTrue(mgr.queryOrder(orderId, 7));
		// Query code 7 tags this request so that only its reply is taken.
		return await(QueryOrderEvent.class, ev -> ev.query == 7).order;
	}

	@Test
	public void priceFollowsCarTypeRule() {
		Order o = order();
		// With the end coordinates zeroed, the reply is expected to carry the given distance of 12
		// unchanged.
		o.endLng = o.endLat = 0;
		o.distance = "12";
		o.backFlag = 1;
		o.backLoad = 2;

		mgr.calcPrice(o);

		// type 1 in cartypes.json: 30 for 5 km, 2.5 a km more; back 0.5 of it, x1.2 for load level 2
		CalcPriceEvent ev = await(CalcPriceEvent.class);
		assertEquals(0, ev.status);
		// Trip: 30 + (12 − 5) × 2.5 = 47.5. Back: 47.5 × 0.5 = 23.75, then × 1.2 = 28.5.
		assertEquals("47.5", ev.price);
		assertEquals("28.5", ev.priceBack);
		assertEquals("12", ev.distance);
	}

	@Test
	public void repeatedOrderIsQueriedUnlessForced() {
		login(PHONE);
		CreateOrderEvent first = create(false);
		assertEquals(first.errorMsg, 0, first.status);
		assertEquals(OrderState.WAITING, first.orderState);
		assertTrue(first.now);

		// The same order sent again without force comes back as a possible duplicate, and that
		// status shows no toast with its message.
		CreateOrderEvent again = create(false);
		assertEquals(CreateOrderEvent.STATUS_MAY_DUPLICATE, again.status);
		assertNotEquals("88 不弹提示", again.errorMsg, ShadowToast.getTextOfLatestToast());

		// Forcing creates a second order with its own id, while the first stays stored with the
		// sender's phone and start address.
		CreateOrderEvent forced = create(true);
		assertEquals(0, forced.status);
		assertNotEquals(first.orderId, forced.orderId);
		Order stored = query(first.orderId);
		assertEquals(PHONE, stored.senderPhone);
		assertEquals(order().startAddr, stored.startAddr);
	}

	@Test
	public void grabbingDriverIsSeenInProgressDetailsAndLocation() {
		login(PHONE);
		String id = create(false).orderId;
		mgr.queryPushProgress(id, 0);
		// Before any grab, drivers of the same car type have received the order (count > 0) and no
		// driver is set.
		PushProgressEvent before = await(PushProgressEvent.class, ev -> id.equals(ev.orderId));
		assertTrue("附近同车型司机收到订单", before.count > 0);
		assertNull(before.driverId);

		assertEquals(0, server.grab(id, DRIVER));
		// Passes the previous count as the second argument; the reply now names the driver who
		// grabbed the order.
		mgr.queryPushProgress(id, before.count);
		assertEquals(DRIVER, await(PushProgressEvent.class, ev -> id.equals(ev.orderId)).driverId);
		mgr.queryGrabDriver(id, DRIVER);
		QueryGrabDriverEvent grab = await(QueryGrabDriverEvent.class, ev -> id.equals(ev.orderId));
		assertEquals(DRIVER, grab.vehicle.driverId);
		assertEquals("浙A10001", grab.vehicle.plateNum);

		// The location reported as lat 30.3, lng 120.2 comes back unchanged through
		// queryDriverLoc.
		assertEquals(0, server.reportLocation(DRIVER, 30.3, 120.2));
		mgr.queryDriverLoc(id, DRIVER);
		QueryDriverLocEvent loc = await(QueryDriverLocEvent.class);
		assertEquals(30.3, loc.lat, 1e-9);
		assertEquals(120.2, loc.lng, 1e-9);
	}

	@Test
	public void orderListsBySideAndCompletion() {
		login(PHONE);
		String id = create(false).orderId;

		// Query code 5 with 0 and 10. A fresh order is listed under 2 and 1, but not when the
		// fourth argument becomes 1 or the fifth becomes 2.
		mgr.queryOrderList(5, 0, 10, 2, 1);
		QueryOrderListEvent going = await(QueryOrderListEvent.class, ev -> ev.query == 5);
		assertEquals(1, going.orderList.size());
		assertEquals(id, going.orderList.get(0).orderId);
		mgr.queryOrderList(5, 0, 10, 1, 1);
		assertEquals("未完成的不在已完成里", 0, await(QueryOrderListEvent.class, ev -> ev.query == 5).orderList.size());
		mgr.queryOrderList(5, 0, 10, 2, 2);
		assertEquals("不是收货人", 0, await(QueryOrderListEvent.class, ev -> ev.query == 5).orderList.size());
	}

	@Test
	public void priceAndReturnMoneyChangedAfterGrab() {
		login(PHONE);
		Order o = new Order();
		o.orderId = create(false).orderId;
		// The order is grabbed first, so the price and return-money changes apply to an order a
		// driver holds.
		server.grab(o.orderId, DRIVER);

		mgr.modifyPrice(o, "60");
		ModifyPriceEvent prc = await(ModifyPriceEvent.class);
		assertEquals(0, prc.status);
		assertEquals("60", prc.price);
		mgr.modifyReturnMoney(o.orderId, "20");
		assertEquals(0, await(ModifyMoneyEvent.class).status);

		Order stored = query(o.orderId);
		assertEquals("60", stored.price);
		assertEquals("20", stored.returnMoney);
		assertEquals(1, stored.moneyReturnFlag);
	}

	@Test
	public void finishedOrderMoneyEvaluationAndLottery() {
		login(PHONE);
		Order o = new Order();
		o.orderId = create(false).orderId;
		o.vehicleId = DRIVER;
		server.grab(o.orderId, DRIVER);
		// Return money is set while the order is held, so confirming receipt later has money to
		// confirm.
		assertEquals(0, server.changeReturnMoney(o.orderId, DRIVER, "20"));
		// Ops 303 to 307 are applied in this order, and each must succeed.
		for (int op : new int[] { 303, 304, 305, 306, 307 })
			assertEquals("op " + op, 0, server.changeState(o.orderId, DRIVER, op));

		mgr.confirmReceiveMoney(o.orderId);
		ReceMoneyEvent rm = await(ReceMoneyEvent.class, ev -> o.orderId.equals(ev.orderId));
		assertEquals(0, rm.status);
		// After the sender confirms receipt, the return-money state is 2.
		assertEquals(2, rm.moneyReturnState);

		EvaluationD eval = new EvaluationD();
		eval.onTime = 2;
		eval.bargain = 1;
		mgr.evaluate(o, eval);
		assertEquals(0, await(EvaluationEvent.class).status);
		// The stored order now carries the evaluation's onTime value.
		assertEquals(2, query(o.orderId).onTime);

		mgr.queryLottery(KpSession.getInstance().getOnlineUserId(), o.orderId);
		QueryLotteryEvent lot = await(QueryLotteryEvent.class);
		assertEquals(0, lot.status);
		assertNotNull(lot.memo);
		assertNotNull(lot.url);
	}

	@Test
	public void cancelOnceAndTimeoutOfWaitingOrder() {
		login(PHONE);
		String id = create(false).orderId;

		mgr.cancelOrder(id, "不需要了");
		CancelOrderEvent ev = await(CancelOrderEvent.class, e -> id.equals(e.orderId));
		assertEquals(0, ev.status);
		assertEquals(OrderState.CANCELED, ev.orderState);
		// A second cancel of the same order fails with status 1 and shows a toast.
		mgr.cancelOrder(id, "不需要了");
		CancelOrderEvent again = await(CancelOrderEvent.class, e -> id.equals(e.orderId));
		assertEquals(1, again.status);
		assertEquals("订单当前状态不能取消", ShadowToast.getTextOfLatestToast());

		// Forced, because its content matches the order just canceled.
		String waiting = create(true).orderId;
		mgr.reportTimeOut(waiting);
		ReportTimeoutEvent to = await(ReportTimeoutEvent.class);
		assertEquals(0, to.status);
		// A waiting order that times out has no driver.
		assertNull(to.driverId);
		assertEquals(OrderState.TIMEOUT, query(waiting).orderState);
	}

	@Test
	public void failedQueriesReachTheirAsker() throws Exception {
		login(PHONE);
		assertTrue(mgr.queryOrder("O404", 7));
		QueryOrderEvent none = await(QueryOrderEvent.class, ev -> ev.query == 7);
		assertEquals("订单不存在", 1, none.status);
		assertNull(none.order);

		// no server at this address: each request ends in a network error
		Field url = OrderManager.class.getDeclaredField("url");
		url.setAccessible(true);
		Object was = url.get(mgr);
		// Nothing listens on port 1 of localhost, so the connection fails.
		url.set(mgr, "http://127.0.0.1:1/kp56/action");
		try {
			// A list query and push progress must both deliver a non-zero status to the one
			// waiting for them.
			assertTrue(mgr.queryFamiliarDriver(4, 0, 10));
			assertNotEquals(0, await(QueryFamiliarDriverEvent.class, ev -> ev.query == 4).status);
			mgr.queryPushProgress("O1", 0);
			assertNotEquals(0, await(PushProgressEvent.class, ev -> "O1".equals(ev.orderId)).status);
		} finally {
			url.set(mgr, was);
		}
	}

	@Test
	public void vehiclesAroundNearestFirst() {
		mgr.queryVehicleAround(30.273, 120.17);

		QueryVehicleAroundEvent ev = await(QueryVehicleAroundEvent.class);
		assertEquals(0, ev.status);
		// count matches the list size, and the first vehicle is the nearest to the given point.
		assertEquals(ev.count, ev.vehicleList.size());
		assertEquals(DRIVER, ev.vehicleList.get(0).driverId);
	}
}
