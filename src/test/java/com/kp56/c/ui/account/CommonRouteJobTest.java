/*
 * Tests the common-route screens: MyCommonRouteUI lists routes page by page, and AddCommonRouteUI
 * adds or edits them. Routes come either from the UI, with places picked in SearchAddressUI, or
 * straight from AccountManager.addCommonRoute, after which the test waits for AddCommonRouteEvent.
 * Lists load asynchronously, so each check polls with until. count leaves out header and footer
 * rows, and row builds a row view from the adapter. A list is reloaded by pausing and resuming its
 * controller. Paging follows the page size from resources, and pullUp triggers the next page
 * without touch events.
 */
package com.kp56.c.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jframe.location.LocationHelper;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.events.account.AddCommonRouteEvent;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.c.ui.location.SearchAddressUI;
import com.kp56.c.ui.orders.HomeUI;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Common routes: listed in pages, added with places picked in SearchAddressUI, changed, deleted, chosen. */
public class CommonRouteJobTest extends UserJobBase {

	/**
	 * Checks the intent's target before building, so a wrong navigation fails here with the class
	 * name rather than later with a cast or a missing view.
	 */
	private <T extends Activity> ActivityController<T> screen(Class<T> cls, Intent it) {
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return shown(Robolectric.buildActivity(cls, it));
	}

	@Test
	public void routeAddedFromAccountPageIsListedAndChosenOnHome() {
		HomeUI home = newUser(PHONE, "张三");
		// Latitude first, then longitude, as locate takes them.
		locate(30.274, 120.171);
		AccountUI acct = open(AccountUI.class, menuItem(home, R.id.home_account_layout));
		ActivityController<MyCommonRouteUI> lc = screen(MyCommonRouteUI.class, click(acct, R.id.account_common_addr_layout));
		MyCommonRouteUI list = lc.get();
		// A new user starts with the empty-state view shown.
		until("空列表", () -> list.findViewById(R.id.ll_no_common_addr).isShown());

		AddCommonRouteUI add = screen(AddCommonRouteUI.class, click(list, R.id.btn_add_common_addr)).get();
		type(add, R.id.et_input_common_route_name, "上班");
		pickPlace(add, R.id.add_common_start_address_layout, "武林广场");
		pickPlace(add, R.id.add_common_end_address_layout, "杭州东站");
		assertEquals("杭州东站", text(add, R.id.add_common_end_addr_name));
		// Ticks the default box, which the list later shows as the default icon on this route.
		click(add, R.id.default_route_check_layout);
		click(add, R.id.btn_save_common_addr);
		until("保存", add::isFinishing);
		assertEquals("常用路线已添加", ShadowToast.getTextOfLatestToast());

		// Pause and resume make the list screen reload, so the new route appears.
		lc.pause().resume();
		ListView rows = rows(list);
		until("列表", () -> count(rows) == 1);
		View row = row(rows, 0);
		assertEquals("上班", text(row, R.id.tv_list_common_route_name));
		assertEquals("武林广场", text(row, R.id.tv_list_common_start_addr));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_list_default_common_route).getVisibility());

		home.findViewById(R.id.iv_select_common_route).performClick();
		// The home screen starts the list for a result, so its intent is taken from the for-result
		// queue and the result is handed back below.
		Intent choose = shadowOf(home).getNextStartedActivityForResult().intent;
		MyCommonRouteUI pick = screen(MyCommonRouteUI.class, choose).get();
		ListView pr = rows(pick);
		until("选择列表", () -> count(pr) > 0);
		// Taps the first real row, just past the headers.
		pr.performItemClick(null, pr.getHeaderViewsCount(), 0);
		assertTrue(pick.isFinishing());
		shadowOf(home).receiveResult(choose, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("武林广场", text(home, R.id.start_addr_name));
	}

	@Test
	public void routeChangedMadeDefaultAndDeleted() {
		login(PHONE);
		// The route added with type 1 is expected at row 0, ahead of the one added with type 0.
		addRoute("甲线", 1);
		addRoute("乙线", 0);
		ActivityController<MyCommonRouteUI> lc = screen(MyCommonRouteUI.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCommonRouteUI.class).putExtra("from", 1));
		ListView rows = rows(lc.get());
		until("列表", () -> count(rows) == 2);
		assertEquals("甲线", text(row(rows, 0), R.id.tv_list_common_route_name));

		// The second real row opens AddCommonRouteUI filled with that route for editing.
		rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
		AddCommonRouteUI edit = screen(AddCommonRouteUI.class, shadowOf(lc.get()).getNextStartedActivity()).get();
		assertEquals("乙线", text(edit, R.id.et_input_common_route_name));
		type(edit, R.id.et_input_common_route_name, "乙线改");
		click(edit, R.id.default_route_check_layout);
		click(edit, R.id.btn_save_common_addr);
		until("修改", edit::isFinishing);
		assertEquals("常用路线已修改", ShadowToast.getTextOfLatestToast());
		lc.pause().resume();
		until("修改后", () -> count(rows) == 2 && "乙线改".equals(text(row(rows, 0), R.id.tv_list_common_route_name)));
		// After the edited route is made default, it moves to the top with the icon, and the other
		// route loses it, so only one route shows as default.
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.iv_list_default_common_route).getVisibility());
		assertEquals(View.GONE, row(rows, 1).findViewById(R.id.iv_list_default_common_route).getVisibility());

		// Deletes the second row, the route that is no longer default.
		row(rows, 1).findViewById(R.id.tv_list_del_common_route).performClick();
		// every list screen alive reloads on a delete; another test's leftover one may add its rows too
		until("删除", () -> {
			// A set is used so that duplicate names from several rows count once.
			Set<String> names = new HashSet<>();
			for (int i = 0; i < count(rows); i++)
				names.add(text(row(rows, i), R.id.tv_list_common_route_name));
			return names.equals(Set.of("乙线改"));
		});
	}

	@Test
	public void listComesInPagesOfTheConfiguredSize() {
		login(PHONE);
		// Reads the page size from resources, so the test follows the configured size; size + 2
		// routes leave two for the second page.
		int size = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.common_route_query_page_size);
		for (int i = 0; i < size + 2; i++)
			addRoute("路线" + i, 0);
		MyCommonRouteUI list = screen(MyCommonRouteUI.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCommonRouteUI.class).putExtra("from", 1)).get();
		ListView rows = rows(list);
		until("首页", () -> count(rows) == size);
		pullUp(list);
		until("下一页", () -> count(rows) == size + 2);
		pullUp(list);
		// A third pull finds nothing more, shows the toast, and leaves the count unchanged.
		until("没有更多", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(size + 2, count(rows));
	}

	@Test
	public void reloadOnReturnLetsTheRestLoad() {
		login(PHONE);
		addRoute("路线", 0);
		ActivityController<MyCommonRouteUI> lc = screen(MyCommonRouteUI.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCommonRouteUI.class).putExtra("from", 1));
		ListView rows = rows(lc.get());
		until("全部", () -> count(rows) == 1);
		int size = lc.get().getResources().getInteger(R.integer.common_route_query_page_size);
		// Adds a full page after the first load, so the reload must start paging again: one page
		// of size rows, then the remaining one.
		for (int i = 0; i < size; i++)
			addRoute("新" + i, 0);
		lc.pause().resume();
		until("首页", () -> count(rows) == size);
		pullUp(lc.get());
		until("下一页", () -> count(rows) == size + 1);
	}

	/**
	 * The pull-up from the list's end: the pull view takes the footer mode and tells the screen,
	 * as its touch handling does once the user lets go.
	 */
	static void pullUp(MyCommonRouteUI ui) {
		PullToRefreshListView ptr = ui.findViewById(R.id.list_view_common_addr);
		try {
			// mCurrentMode is a private field of the pull-to-refresh library. If it is renamed,
			// the lookup fails and surfaces as an AssertionError.
			java.lang.reflect.Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
			mode.setAccessible(true);
			mode.set(ptr, PullToRefreshBase.Mode.PULL_FROM_END);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		ui.onRefresh(ptr);
	}

	/** Adds a route through the app's account manager. */
	void addRoute(String name, int type) {
		CommonRoute r = new CommonRoute();
		r.routeName = name;
		r.type = type;
		r.startCity = r.endCity = "杭州市";
		r.startAddrName = "武林广场";
		r.startAddr = "杭州市下城区武林广场1号";
		r.startLng = 120.171;
		r.startLat = 30.274;
		r.endAddrName = "杭州东站";
		r.endAddr = "杭州市上城区天城路1号";
		r.endLng = 120.2126;
		r.endLat = 30.2909;
		// addCommonRoute must accept the request, and the server's answer arrives as
		// AddCommonRouteEvent, which must carry status 0.
		assertTrue(AccountManager.getInstance().addCommonRoute(r, type));
		AddCommonRouteEvent ev = await(AddCommonRouteEvent.class);
		assertEquals(0, ev.status);
	}

	static int count(ListView lv) {
		// Only data rows: for example, an adapter count of 5 with one header and one footer gives
		// 3.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The GPS on and a fix given, which the location helper the home screen started takes. */
	static void locate(double lat, double lng) {
		LocationManager lm = gps();
		// The helper is started before the fix is given, and then polled until it reports a
		// location.
		LocationHelper.getInstance().start();
		fix(lm, lat, lng);
		until("定位", () -> LocationHelper.getInstance().getCurrentLoc() != null);
	}

	/** Taps the address row, searches the keyword in SearchAddressUI and picks the first place. */
	void pickPlace(Activity caller, int rowId, String keyword) {
		caller.findViewById(rowId).performClick();
		// The for-result intent is kept, so the search screen's result can be handed back to the
		// caller with it.
		Intent it = shadowOf(caller).getNextStartedActivityForResult().intent;
		SearchAddressUI search = screen(SearchAddressUI.class, it).get();
		type(search, R.id.et_keyword, keyword);
		ListView lv = ((PullToRefreshListView) search.findViewById(R.id.addr_list)).getRefreshableView();
		until("地址", () -> count(lv) > 0);
		// Picks the first real place after the headers, whatever its name.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		shadowOf(caller).receiveResult(it, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	static ListView rows(MyCommonRouteUI ui) {
		return ((PullToRefreshListView) ui.findViewById(R.id.list_view_common_addr)).getRefreshableView();
	}

	static View row(ListView lv, int i) {
		// i counts data rows only, and the header count is added to it. A null convertView has the
		// adapter build the row from its current data.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}
}
