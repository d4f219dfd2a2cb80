/*
 * Drives AccountManager against the test server and checks each result twice: in the event the
 * manager posts and in what is read back afterwards. The customer test saves a profile, then
 * queries it so that KpSession holds the server's copy and CstmInfoHelper holds the saved one. The
 * route test adds two routes, then updates one and deletes one through the same manager. It
 * queries after each step with its own query code, so each reply is matched to its request.
 */
package com.kp56.c.biz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.kp56.c.ServerTestBase;
import com.kp56.c.events.account.AddCommonRouteEvent;
import com.kp56.c.events.account.QueryCommonRouteEvent;
import com.kp56.c.events.account.UpdCstmEvent;
import com.kp56.c.events.account.UpdateCommonRouteEvent;
import com.kp56.c.model.account.CstmInfo;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.model.order.Order;
import com.kp56.net.KpSession;

import org.junit.Test;

public class AccountManagerTest extends ServerTestBase {

	private final AccountManager mgr = AccountManager.getInstance();

	@Test
	public void customerUpdateIsQueriedBackAndSaved() {
		// Both tests log in first, before any account request.
		login(PHONE);
		CstmInfo info = new CstmInfo();
		info.name = "张三";
		info.addressName = "西湖文化广场";
		info.address = "杭州市下城区中山北路";
		info.lng = 120.17;
		info.lat = 30.28;

		assertTrue(mgr.updCstmInfo(info));
		UpdCstmEvent upd = await(UpdCstmEvent.class);
		assertEquals(0, upd.status);
		assertEquals("张三", upd.req.name);

		// The query result lands in KpSession rather than in an event, so the test polls until it
		// is set.
		mgr.queryCstmInfo();
		until("客户信息", () -> KpSession.getInstance().getCstmInfo() != null);
		CstmInfo got = (CstmInfo) KpSession.getInstance().getCstmInfo();
		assertEquals("张三", got.name);
		assertEquals(PHONE, got.phone);
		assertEquals("杭州市下城区中山北路", got.address);
		assertEquals(120.17, got.lng, 1e-9);
		// levelName is never set on the info that was sent, so a non-null value shows it came from
		// the server's reply.
		assertNotNull(got.levelName);
		assertEquals("张三", CstmInfoHelper.load().name);
	}

	@Test
	public void commonRoutesAddQueryUpdateDelete() {
		login(PHONE);
		mgr.addCommonRoute(route("上班", 0), 0);
		String first = await(AddCommonRouteEvent.class).routeId;
		// The second route is added with 1, and the event echoes it back as defaultType.
		mgr.addCommonRoute(route("送货", 1), 1);
		AddCommonRouteEvent added = await(AddCommonRouteEvent.class);
		assertEquals(0, added.status);
		assertEquals(1, added.defaultType);

		QueryCommonRouteEvent q = query(71);
		assertEquals(2, q.count);
		// The route added as default comes first in the list, ahead of the one added earlier.
		assertEquals("默认路线排在最前", added.routeId, q.commonRouteList.get(0).routeId);

		CommonRoute r = route("上班改", 1);
		r.routeId = first;
		// Updating the first route with type 1 makes it the default: it moves to the front and the
		// former default drops to type 0.
		mgr.updCommonRoute(r, 75, 1);
		assertEquals(0, await(UpdateCommonRouteEvent.class, e -> e.query == 75).status);
		q = query(72);
		assertEquals("上班改", q.commonRouteList.get(0).routeName);
		assertEquals("新默认路线取代旧的", 0, q.commonRouteList.get(1).type);

		// After the default route is deleted, only the first route remains.
		mgr.delCommonRoute(added.routeId, 2, 76, 0);
		assertEquals(0, await(UpdateCommonRouteEvent.class, e -> e.query == 76).status);
		q = query(73);
		assertEquals(1, q.count);
		assertEquals(first, q.commonRouteList.get(0).routeId);
	}

	/**
	 * Asserts that the request was sent, then takes the reply whose query code matches, so earlier
	 * replies of the same type are not picked up.
	 */
	private QueryCommonRouteEvent query(int query) {
		assertTrue(mgr.queryCommonRoute(query, 0, 10));
		QueryCommonRouteEvent ev = await(QueryCommonRouteEvent.class, e -> e.query == query);
		assertEquals(0, ev.status);
		return ev;
	}

	/**
	 * Copies the sample order's start and end points; the start city is used for both ends.
	 */
	private static CommonRoute route(String name, int type) {
		Order o = order();
		CommonRoute r = new CommonRoute();
		r.routeName = name;
		r.type = type;
		r.startCity = r.endCity = o.startCity;
		r.startAddrName = o.startAddrName;
		r.startAddr = o.startAddr;
		r.startLng = o.startLng;
		r.startLat = o.startLat;
		r.endAddrName = o.endAddrName;
		r.endAddr = o.endAddr;
		r.endLng = o.endLng;
		r.endLat = o.endLat;
		return r;
	}
}
