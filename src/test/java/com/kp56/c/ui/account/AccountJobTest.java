/*
 * Runs the account screen end to end for a new user reached from the home menu. It checks what the
 * page shows and follows each link to the screen its intent names. The server side is checked by
 * posting transactions directly with the account's token, outside the app. Much of this work
 * answers asynchronously, so the tests wait with until on conditions instead of asserting straight
 * away.
 */
package com.kp56.c.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jframe.location.JLocation;
import com.jframe.location.LocationHelper;
import com.jframe.ui.WebUI;
import com.kp56.c.R;
import com.kp56.c.ui.location.SearchAddressUI;
import com.kp56.c.ui.orders.HomeUI;
import com.kp56.c.ui.settings.CommonSendAddrUI;
import com.kp56.model.account.Account;
import com.kp56.net.KpSession;
import com.kp56.ui.pay.TicketUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account page and what it leads to: level, fortune and tickets, name, sending address, logout. */
public class AccountJobTest extends UserJobBase {

	@Test
	public void accountPageShowsCustomerAndLeadsOn() {
		HomeUI home = newUser(PHONE, "张三");
		AccountUI acct = open(AccountUI.class, menuItem(home, R.id.home_account_layout));
		assertEquals("张三", text(acct, R.id.account_name));
		assertEquals(PHONE, text(acct, R.id.account_phone));
		assertEquals("普通会员", text(acct, R.id.account_level_name));
		// A new customer is expected to have this section hidden.
		assertEquals(View.GONE, acct.findViewById(R.id.account_familiar_driver_layout).getVisibility());

		// The level row opens a web page, while the level icon opens LevelUI; both are expected to
		// show the same level name.
		assertTrue(page(open(WebUI.class, click(acct, R.id.account_level_layout))).contains("当前等级：普通会员"));
		assertEquals("普通会员", text(open(LevelUI.class, click(acct, R.id.account_level_icon)), R.id.tv_level_name));
		// Only the target of the intent is checked here; that screen is not opened.
		assertEquals(MyCommonRouteUI.class.getName(), click(acct, R.id.account_common_addr_layout).getComponent().getClassName());

		FortuneUI fortune = open(FortuneUI.class, click(acct, R.id.account_personal_fortune_layout));
		TicketUI tickets = open(TicketUI.class, click(fortune, R.id.check_ticket_layout));
		ListView list = (ListView) tickets.findViewById(R.id.fw_list);
		// The ticket list fills asynchronously; a new user is expected to hold exactly one ticket.
		until("优惠券", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新用户注册赠送10元优惠券", text(row, R.id.fw_ticket_memo));

		// Kept before logout, since the session drops the account, so that its token can still be
		// used to query the server afterwards.
		Account me = KpSession.getInstance().getOnlineAccount();

		Intent login = click(acct, R.id.logout);
		assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
		assertTrue(acct.isFinishing());
		assertFalse(KpSession.getInstance().isLoggedIn());
		// The old token's customer query is expected to answer status 99 instead of the 0 that
		// cstm requires.
		until("服务端注销", () -> query(me, "TCQueryCstm").get("status").getAsInt() == 99);
	}

	@Test
	public void nameChangeKeepsWithinLength() {
		HomeUI home = newUser(PHONE, "张三");
		AccountUI acct = open(AccountUI.class, menuItem(home, R.id.home_account_layout));
		NameSettingUI ns = open(NameSettingUI.class, click(acct, R.id.account_nickname_layout));
		assertEquals("张三", text(ns, R.id.input_username));
		assertTrue(ns.findViewById(R.id.titlebarButtonL).isShown());
		View ok = button(ns.getWindow().getDecorView(), "确定");

		// An empty name and an eleven-character name are each refused with a toast, and the screen
		// stays open; the ten-character name after them is accepted.
		type(ns, R.id.input_username, "");
		ok.performClick();
		assertEquals("请输入称呼", ShadowToast.getTextOfLatestToast());
		type(ns, R.id.input_username, "一二三四五六七八九十百");
		ok.performClick();
		assertEquals("称呼不能超过10个字", ShadowToast.getTextOfLatestToast());
		assertFalse(ns.isFinishing());

		type(ns, R.id.input_username, "一二三四五六七八九十");
		ok.performClick();
		// The screen finishes only after the change is accepted, so it is awaited before reading
		// the name from the server.
		until("改名", ns::isFinishing);
		Account me = KpSession.getInstance().getOnlineAccount();
		assertEquals("一二三四五六七八九十", cstm(me).get("name").getAsString());
		// A fresh account page shows the new name, not a copy held by the old page.
		AccountUI again = open(AccountUI.class, menuItem(home, R.id.home_account_layout));
		assertEquals("一二三四五六七八九十", text(again, R.id.account_name));
	}

	@Test
	public void sendingAddressPickedIsSavedOnCustomer() {
		HomeUI home = newUser(PHONE, "张三");
		AccountUI acct = open(AccountUI.class, menuItem(home, R.id.home_account_layout));
		// Waits for a location fix before the address screen opens.
		until("定位", () -> LocationHelper.getInstance().getCurrentLoc() != null);
		CommonSendAddrUI addr = open(CommonSendAddrUI.class, click(acct, R.id.account_send_addr_layout));
		pickEastStation(addr);
		until("地址已保存", () -> "杭州东站".equals(text(addr, R.id.addr_name)));
		JsonObject saved = cstm(KpSession.getInstance().getOnlineAccount());
		assertEquals("杭州东站", saved.get("addressName").getAsString());
		assertEquals(text(addr, R.id.addr_str), saved.get("address").getAsString());
		// The latitude is compared within 1e-6, since it goes through the server as a double.
		assertEquals(30.290851, saved.get("lat").getAsDouble(), 1e-6);
	}

	@Test
	public void sendingAddressIsPickedBeforeCustomerInfoCame() {
		// Logged in but without the home screen, so the pick can happen before the customer info
		// has arrived; the address must still reach the server.
		login(PHONE);
		pickEastStation(open(CommonSendAddrUI.class, new Intent(RuntimeEnvironment.getApplication(), CommonSendAddrUI.class)));
		until("已发送", () -> cstm(KpSession.getInstance().getOnlineAccount()).toString().contains("杭州东站"));
	}

	/** Taps the address row, searches 杭州东站 in SearchAddressUI, picks it and hands it back. */
	private static void pickEastStation(CommonSendAddrUI addr) {
		Intent search = click(addr, R.id.comm_addr_ly);
		SearchAddressUI s = open(SearchAddressUI.class, search);
		type(s, R.id.et_keyword, "杭州东站");
		ListView lv = ((PullToRefreshListView) s.findViewById(R.id.addr_list)).getRefreshableView();
		// Header rows come first in the adapter, so the header count is the index of the first
		// real place.
		int first = lv.getHeaderViewsCount();
		until("地点", () -> lv.getAdapter().getCount() > first
				&& "杭州东站".equals(((JLocation) lv.getAdapter().getItem(first)).name));
		// Picking finishes the search screen with a result, which is then handed to the caller by
		// hand, since the test drives each screen itself.
		lv.performItemClick(null, first, 0);
		assertTrue(s.isFinishing());
		shadowOf(addr).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	private static JsonObject cstm(Account a) {
		JsonObject r = query(a, "TCQueryCstm");
		// Any status other than 0 fails here before cstmInfo is read.
		assertEquals(0, r.get("status").getAsInt());
		return r.getAsJsonObject("cstmInfo");
	}

	/** The server's answer to the transaction sent with the account's token. */
	private static JsonObject query(Account a, String trs) {
		return post("{\"trsName\":\"" + trs + "\",\"tokenId\":\"" + a.tokenId + "\",\"token\":\"" + a.token + "\"}");
	}
}
