/*
 * Drives the home screen HomeUI and the screens it opens under Robolectric, checking both the
 * visible text and the draft order held by OrderCenter. Location tests send a position through the
 * LocationManager from gps() and then move the Baidu map so the place under its centre is looked
 * up. Address tests walk SearchAddressUI and ManualSelectAddrUI and hand each result back with
 * returnResult. Order tests choose a van and an end, wait for priced() before opening the order
 * popup, then send and inspect serverOrders() or the OrderDetailUI started. The nested Contacts
 * provider answers the contact pick, and its static number is shared by every test that registers
 * it.
 */
package com.kp56.c.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jframe.location.JLngLat;
import com.jframe.location.JLocation;
import com.jframe.location.LocationHelper;
import com.kp56.c.R;
import com.kp56.c.biz.address.AddressManager;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.db.dao.AddressHisDao;
import com.kp56.c.model.addr.AddressHis;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.c.ui.location.SearchAddressUI;
import com.kp56.cfg.ServerConfigs;
import com.kp56.model.order.Order;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The jobs of the home screen: location, map, addresses, van type, the order popup and sending. */
public class HomeOrderTest extends OrderJobsSupport {

	/** The phone book of the device: one contact 王五 with one number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static and mutable so a test can change the phone returned for the picked contact;
		 * nothing here resets it between tests, so each test that reads it assigns it first.
		 */
		static String number = "13911112222";

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded; it keeps no state of its own beyond the
			// static number.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Queries are told apart only by path: Phone.CONTENT_URI has the path /data/phones and
			// gets a single NUMBER column, and selection and args are ignored, so any phone query
			// sees the same number.
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				c.addRow(new Object[] { number });
				return c;
			}
			// Every other URI, such as the picked contact URI, gets one row whose _ID 7 matches
			// the id the tests append to Contacts.CONTENT_URI, with the display name beside it.
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME });
			c.addRow(new Object[] { "7", "王五" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The provider is read-only: it reports no type, and insert, delete and update change
			// nothing and return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Waits until the home price line shows a computed price. The text starts with 运费 for a
	 * one-way price and with 去程 once a back trip is added, so either prefix counts as priced.
	 */
	void priced(View root) {
		until("运费", () -> text(root, R.id.home_price_detail).startsWith("运费") || text(root, R.id.home_price_detail).startsWith("去程"));
	}

	@Test
	public void locationFillsStartAndMapShowsVehiclesAround() {
		// The manager from gps() is kept so that fix() can later deliver the WL_LAT/WL_LNG
		// position to the open screen.
		LocationManager lm = gps();
		HomeUI home = open(HomeUI.class, null);
		View root = home.getWindow().getDecorView();
		fix(lm, WL_LAT, WL_LNG);
		BaiduMap map = ((MapView) home.findViewById(R.id.home_mapview)).getMap();
		// Located means two things at once: the start name reads 武林广场 and the map carries at least
		// one overlay, the vehicles drawn around the position.
		until("定位", () -> "武林广场".equals(text(root, R.id.start_addr_name)) && !map.getOverlays().isEmpty());
		assertEquals("杭州市", text(root, R.id.tv_home_city));
		assertEquals(WL_LAT, map.getMapStatus().target.latitude, 1e-9);

		// Moving the map centre to the DZ coordinates makes the screen look up the place under it.
		// The draft order in OrderCenter takes that name as its start, not just the label.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(DZ_LAT, DZ_LNG)));
		until("移动地图", () -> "杭州东站".equals(text(root, R.id.start_addr_name)));
		assertEquals("杭州东站", OrderCenter.getInstance().getInputtingOrder().startAddrName);

		// The reset button returns the map to the last position, so the start goes back to 武林广场
		// and the map longitude to WL_LNG.
		click(root, R.id.btn_reset_home_addr);
		until("回到当前位置", () -> "武林广场".equals(text(root, R.id.start_addr_name)));
		assertEquals(WL_LNG, map.getMapStatus().target.longitude, 1e-9);
	}

	@Test
	public void startAddressIsSearchedWithoutAFix() {
		// No position is ever sent here, so the reset button has nothing to return to and the
		// start is filled only by searching.
		HomeUI home = open(HomeUI.class, null);
		click(home.getWindow().getDecorView(), R.id.btn_reset_home_addr);
		chooseAddr(home, R.id.start_addr_layout, "武林广场");
		assertEquals("武林广场", text(home.getWindow().getDecorView(), R.id.start_addr_name));
	}

	@Test
	public void addressesBySearchPagesMapPickAndCommonRoute() {
		loginNamed(PHONE);
		// The saved route is fetched first so that its start coordinates can steer the search map
		// and be compared with the draft at the end.
		CommonRoute r = savedRoute();
		HomeUI home = locatedHome();
		View root = home.getWindow().getDecorView();

		click(root, R.id.start_addr_layout);
		SearchAddressUI search = next(home, SearchAddressUI.class);
		((EditText) search.findViewById(R.id.et_keyword)).setText("杭州");
		PullToRefreshListView ptr = search.findViewById(R.id.addr_list);
		ListView lv = ptr.getRefreshableView();
		// The keyword search fills exactly ten rows as its first page. onRefresh asks for the next
		// page, and more than ten rows show that it was appended, not replaced.
		until("第一页", () -> rows(lv) == 10);
		search.onRefresh(ptr);
		until("第二页", () -> rows(lv) > 10);
		// Adapter positions include the list's header views, so the eleventh result is read at 10
		// plus the header count, while pick is given the plain index 10.
		JLocation eleventh = (JLocation) lv.getAdapter().getItem(10 + lv.getHeaderViewsCount());
		pick(lv, 10);
		returnResult(home, search);
		assertEquals(eleventh.name, text(root, R.id.start_addr_name));

		// The end by moving the search screen's map: the places around its centre are listed.
		click(root, R.id.end_addr_layout);
		SearchAddressUI byMap = next(home, SearchAddressUI.class);
		((MapView) byMap.findViewById(R.id.search_addr_mapview)).getMap()
				.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(r.startLat, r.startLng)));
		ListView near = ((PullToRefreshListView) byMap.findViewById(R.id.addr_list)).getRefreshableView();
		// Moving the search screen's map to the route start lists the places around it, and the
		// first row must be 杭州站 before it is picked as the end.
		until("地图周边", () -> rows(near) > 0 && "杭州站".equals(((JLocation) near.getAdapter().getItem(near.getHeaderViewsCount())).name));
		pick(near, 0);
		returnResult(home, byMap);
		assertEquals("杭州站", text(root, R.id.end_addr_name));

		// The start by ManualSelectAddrUI, reached from the search screen.
		click(root, R.id.start_addr_layout);
		search = next(home, SearchAddressUI.class);
		click(search.getWindow().getDecorView(), R.id.manual_select_addr);
		ManualSelectAddrUI manual = next(search, ManualSelectAddrUI.class);
		((MapView) manual.findViewById(R.id.manual_select_addr_mapview)).getMap()
				.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(DZ_LAT, DZ_LNG)));
		// The manual picker names the place under its map centre, here 杭州东站. Its result passes
		// back through the search screen before it reaches HomeUI, hence the two returnResult
		// calls.
		until("地图选点", () -> "杭州东站".equals(text(manual.getWindow().getDecorView(), R.id.selected_addr_name)));
		click(manual.getWindow().getDecorView(), R.id.btn_confirm_selected_addr);
		returnResult(search, manual);
		returnResult(home, search);
		assertEquals("杭州东站", text(root, R.id.start_addr_name));

		// After the route is picked, the start shows 城站仓库 and the end 杭州东站, replacing both picks
		// made above. The draft also carries the route id and the route's start latitude.
		pickRoute(home, R.id.iv_select_common_route);
		shadowOf(Looper.getMainLooper()).idle(); // the map's move to the route keeps its start
		Order draft = OrderCenter.getInstance().getInputtingOrder();
		assertEquals(r.routeId, draft.routeId);
		assertEquals("城站仓库", text(root, R.id.start_addr_name));
		assertEquals("杭州东站", draft.endAddrName);
		assertEquals(r.startLat, draft.startLat, 1e-9);
	}

	@Test
	public void mapPickerLeftWhileMovingLooksNothingUp() {
		// A current location is set in LocationHelper before ManualSelectAddrUI opens.
		JLocation here = new JLocation();
		here.lngLat = new JLngLat(WL_LNG, WL_LAT);
		LocationHelper.getInstance().setCurrentLoc(here);
		ActivityController<ManualSelectAddrUI> c = shown(Robolectric.buildActivity(ManualSelectAddrUI.class));
		((MapView) c.get().findViewById(R.id.manual_select_addr_mapview)).getMap()
				.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(0.5, 0.5))); // far from every place
		// The activity is destroyed before the main looper is idled, so any lookup queued by the
		// map move only gets to run after the screen is gone; no toast means it was dropped.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(toast()); // no lookup of the place left behind
	}

	@Test
	public void vanTypesShowLoadLevelsAndPriceStandard() {
		CarTypeSelectUI ui = open(CarTypeSelectUI.class, null);
		View root = ui.getWindow().getDecorView();
		ListView lv = ui.findViewById(R.id.list_view_car_type);
		// Four van types are listed. Confirming before any load level is picked shows
		// noti_no_car_type_load.
		until("车型", () -> rows(lv) == 4);
		click(root, R.id.confirm_car_type);
		assertEquals(str(R.string.noti_no_car_type_load), toast());
		pick(lv, 1);
		// A fresh view of row 1 is built after the pick: its load range holds two levels, the
		// second formatted from 1.5 and 3.
		ViewGroup levels = lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_load_range);
		assertEquals(2, levels.getChildCount());
		assertEquals(str(R.string.select_some_ton, "1.5", "3"), text(levels.getChildAt(1), R.id.tv_tonnage_range));

		// The price standard link opens WebUI, which loads ServerConfigs.WEB_URL followed by
		// pricestandard.jsp.
		click(root, R.id.check_car_type_standard_price_detail);
		com.jframe.ui.WebUI page = next(ui, com.jframe.ui.WebUI.class);
		assertEquals(ServerConfigs.WEB_URL + "pricestandard.jsp", shadowOf((android.webkit.WebView) page.findViewById(R.id.fw_webview)).getLastLoadedUrl());
	}

	@Test
	public void orderPopupTakesEveryInputAndBooks() {
		// The provider is registered under the contacts authority so the picked contact can be
		// resolved. The number is set here because another test changes it to 10086.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.number = "13911112222";
		loginNamed(PHONE);
		HomeUI home = locatedHome();
		View root = home.getWindow().getDecorView();
		chooseVan(home, 0, 0);
		chooseAddr(home, R.id.end_addr_layout, "杭州东站");
		priced(root);
		click(root, R.id.btn_book_car);
		View pop = popup();
		// btn_book_car opens the popup in booking mode, where the send-time row is visible.
		assertEquals(View.VISIBLE, pop.findViewById(R.id.time_picker_layout).getVisibility());

		click(pop, R.id.input_from_contact_layout);
		// No real picker runs: the started ACTION_PICK intent is answered directly with the URI of
		// contact 7, and the name and the number are read back from the Contacts provider.
		Intent pickContact = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pickContact.getAction());
		shadowOf(home).receiveResult(pickContact, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("王五", text(pop, R.id.receiver_name));
		assertEquals("13911112222", text(pop, R.id.receiver_phonenum));

		click(pop, R.id.pay_mode_layout);
		// Row 1 of the payer list selects the receiver as payer, which reaches the server as payer
		// 1.
		pick((ListView) dialog().findViewById(R.id.dlg_list), 1);
		assertEquals(str(R.string.receiver_pay_fee), text(pop, R.id.selected_payer));

		click(pop, R.id.time_picker_layout);
		View picker = popup();
		((NumberPicker) picker.findViewById(R.id.fw_tp_day)).setValue(0);
		((NumberPicker) picker.findViewById(R.id.fw_tp_hour)).setValue(0);
		((NumberPicker) picker.findViewById(R.id.fw_tp_minute)).setValue(0);
		// Day, hour and minute all at index 0 give a time the popup rejects with
		// noti_time_invalid. Opening the picker again and confirming its preset is accepted.
		click(picker, R.id.fw_tp_ok);
		assertEquals(str(R.string.noti_time_invalid), toast());
		click(pop, R.id.time_picker_layout);
		click(popup(), R.id.fw_tp_ok);
		// The accepted time is shown as yyyy-MM-dd HH:mm, with the minutes a multiple of ten.
		assertTrue(text(pop, R.id.input_send_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d0"));

		click(pop, R.id.is_need_back_check);
		// Back-trip row 1 is the 0.5 to 1 level, recorded on the server as backLoad 2. The popup
		// price switches to the 去程 form once the back price is added.
		pick((ListView) dialog().findViewById(R.id.dlg_list), 1);
		assertEquals(str(R.string.back_some_ton, "0.5", "1"), text(pop, R.id.back_title_view));
		until("回程运费", () -> text(pop, R.id.price_detail).startsWith("去程"));

		click(pop, R.id.is_money_return_check);
		View money = dialog();
		((EditText) money.findViewById(R.id.dlg_input)).setText("50");
		click(money, R.id.dlg_btn_ok);
		assertEquals(str(R.string.some_return_money, "50"), text(pop, R.id.money_return_view));

		click(pop, R.id.order_notes_layout);
		OrderNotesUI notes = next(home, OrderNotesUI.class);
		((EditText) notes.findViewById(R.id.et_order_notes)).setText("易碎品，轻放");
		click(notes.getWindow().getDecorView(), R.id.btn_confirm_order_notes);
		returnResult(home, notes);
		assertEquals("易碎品，轻放", text(pop, R.id.order_notes));

		// Taken just before sending: the accepted send time must lie at least 40 minutes after
		// this instant.
		long before = System.currentTimeMillis();
		click(pop, R.id.btn_send_now);
		until("订单详情", () -> shadowOf(home).peekNextStartedActivity() != null);
		// Booking passes timeliness 2 to the detail screen. OrderDetailTest uses timeliness 1 for
		// an order sent for now.
		assertEquals(2, next(home, OrderDetailUI.class).getIntent().getIntExtra("timeliness", 0));
		Order sent = serverOrders().get(0);
		assertEquals("王五", sent.receiverName);
		assertEquals(1, sent.payer);
		assertEquals(1, sent.backFlag);
		assertEquals(2, sent.backLoad);
		assertEquals(1, sent.moneyReturnFlag);
		assertEquals("50", sent.returnMoney);
		assertEquals("易碎品，轻放", sent.orderNotes);
		assertTrue(sent.sendTime >= before + 40 * 60000L);
		// The server's price must equal the draft's price, which already includes the back trip
		// chosen above.
		assertEquals(OrderCenter.getInstance().getInputtingOrder().price, sent.price);
	}

	@Test
	public void orderSentFromHomeIsGrabbedAndOpensDetail() {
		loginNamed(PHONE);
		HomeUI home = locatedHome();
		View root = home.getWindow().getDecorView();
		chooseVan(home, 0, 0);
		// The first van's length, 2.7 m, is shown in the car detail.
		assertEquals(str(R.string.some_meter, "2.7"), text(root, R.id.car_type_detail));
		chooseAddr(home, R.id.end_addr_layout, "杭州东站");
		priced(root);
		Order draft = OrderCenter.getInstance().getInputtingOrder();
		// With no back trip, the home price line uses the no-back format filled with the draft's
		// price, and the popup copies that line.
		assertEquals(str(R.string.some_price_no_back, draft.price), text(root, R.id.home_price_detail));

		click(root, R.id.btn_use_car_immediately);
		View pop = popup();
		assertEquals(text(root, R.id.home_price_detail), text(pop, R.id.price_detail));
		click(pop, R.id.receiver_layout);
		View dlg = dialog();
		((EditText) dlg.findViewById(R.id.dlg_receiver_name)).setText("李四");
		((EditText) dlg.findViewById(R.id.dlg_receiver_phone)).setText("13900002222");
		click(dlg, R.id.dlg_btn_ok);
		assertEquals("13900002222", text(pop, R.id.receiver_phonenum));
		click(pop, R.id.btn_send_now);
		until("订单详情", () -> shadowOf(home).peekNextStartedActivity() != null);
		OrderDetailUI detail = next(home, OrderDetailUI.class);
		String orderId = detail.getIntent().getStringExtra("orderId");
		assertEquals("杭州东站", OrderCenter.getInstance().getOrder(orderId).endAddrName);

		// grab returns 0 when driver D1001 takes the order. deliverPushes hands the push to the
		// app, which sets the driver's name first in OrderCenter and then on the open detail
		// screen.
		assertEquals(0, server.grab(orderId, "D1001"));
		deliverPushes();
		until("司机接单", () -> "王师傅".equals(OrderCenter.getInstance().getOrder(orderId).driverName));
		until("详情显示司机", () -> "王师傅".equals(text(detail.getWindow().getDecorView(), R.id.driver_name)));

		// The sent addresses are offered as history when the search box is empty.
		click(root, R.id.end_addr_layout);
		SearchAddressUI search = next(home, SearchAddressUI.class);
		// Clearing the keyword makes the list show the address history, which must hold only the
		// end just sent.
		click(search.getWindow().getDecorView(), R.id.clear_input);
		ListView lv = ((PullToRefreshListView) search.findViewById(R.id.addr_list)).getRefreshableView();
		until("地址历史", () -> rows(lv) == 1 && "杭州东站".equals(((JLocation) lv.getAdapter().getItem(lv.getHeaderViewsCount())).name));
	}

	@Test
	public void familiarDriversCanGetTheOrderFirst() throws Exception {
		login(PHONE);
		// The plain login lets the server link D1003 to PHONE as a familiar driver before the
		// named login that places the order.
		assertEquals(0, server.addFamiliarCustomer("D1003", PHONE));
		loginNamed(PHONE);
		HomeUI home = locatedHome();
		chooseVan(home, 1, 0);
		chooseAddr(home, R.id.end_addr_layout, "杭州东站");
		priced(home.getWindow().getDecorView());
		click(home.getWindow().getDecorView(), R.id.btn_use_car_immediately);
		click(popup(), R.id.btn_send_now);
		// Sending now first asks a question. Confirming it opens MyFamiliarDriverUI, where the one
		// familiar driver is picked and confirmed.
		click(dialog(), R.id.dlg_btn_ok);
		MyFamiliarDriverUI drivers = next(home, MyFamiliarDriverUI.class);
		ListView lv = ((PullToRefreshListView) drivers.findViewById(R.id.list_view_familiar_driver)).getRefreshableView();
		until("熟悉司机", () -> rows(lv) == 1);
		pick(lv, 0);
		click(dialog(), R.id.fw_dlg_ok);
		returnResult(home, drivers);
		until("订单详情", () -> shadowOf(home).peekNextStartedActivity() != null);
		String orderId = next(home, OrderDetailUI.class).getIntent().getStringExtra("orderId");
		// The order is offered to the chosen familiar driver: D1004's grab is refused with a
		// non-zero result, while D1003's succeeds with 0.
		assertNotEquals(0, server.grab(orderId, "D1004"));
		assertEquals(0, server.grab(orderId, "D1003"));

		toFront(home);
		// The same send steps are handed to repeatToAll, the repeat flow also used by
		// MainOrderFormTest.
		repeatToAll(() -> {
			click(home.getWindow().getDecorView(), R.id.btn_use_car_immediately);
			click(popup(), R.id.btn_send_now);
		});
	}

	@Test
	public void sendChecksRefuseAndSendNothingThenRepeatIsAskedAndForced() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		loginNamed(PHONE);
		LocationManager lm = gps();
		HomeUI home = open(HomeUI.class, null);
		View root = home.getWindow().getDecorView();
		click(root, R.id.btn_use_car_immediately);
		// The checks run in a fixed order: with no van the toast is select_cartype, and with a van
		// but no start it is noti_no_start_addr. The position is sent only after both checks.
		assertEquals(str(R.string.select_cartype), toast());
		chooseVan(home, 0, 0);
		click(root, R.id.btn_use_car_immediately);
		assertEquals(str(R.string.noti_no_start_addr), toast());
		fix(lm, WL_LAT, WL_LNG);
		until("定位", () -> OrderCenter.getInstance().getStartLoc() != null);

		chooseAddr(home, R.id.end_addr_layout, "杭州东站");
		// The price is still on its way (the main looper has not run since the end was picked).
		root.findViewById(R.id.btn_use_car_immediately).performClick();
		popup().findViewById(R.id.btn_send_now).performClick();
		// The send is refused with noti_no_price; priced() then lets the price arrive before the
		// next checks.
		assertEquals(str(R.string.noti_no_price), toast());
		priced(root);

		click(root, R.id.btn_use_car_immediately);
		View pop = popup();
		// The contact now resolves to 10086, which the send rejects as a receiver phone. Typing a
		// mobile number in the receiver dialog replaces it.
		Contacts.number = "10086";
		click(pop, R.id.input_from_contact_layout);
		Intent pickContact = shadowOf(home).getNextStartedActivity();
		shadowOf(home).receiveResult(pickContact, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		click(pop, R.id.btn_send_now);
		assertEquals(str(R.string.invalid_rec_phonenum), toast());
		click(pop, R.id.receiver_layout);
		View dlg = dialog();
		((EditText) dlg.findViewById(R.id.dlg_receiver_phone)).setText("13900002222");
		click(dlg, R.id.dlg_btn_ok);

		// Switching to booking while the popup stays open makes the send require a time. None is
		// chosen, so no order reaches the server.
		click(root, R.id.btn_book_car);
		click(pop, R.id.btn_send_now);
		assertEquals(str(R.string.select_send_time), toast());
		assertTrue(serverOrders().isEmpty());

		click(root, R.id.btn_use_car_immediately);
		click(pop, R.id.btn_send_now);
		// The first send goes through. The second, identical send is held by the
		// duplicate_order_confirm dialog while the server still has one order, and confirming it
		// forces a second order.
		until("第一单", () -> shadowOf(home).getNextStartedActivity() != null);
		click(root, R.id.btn_use_car_immediately);
		click(pop, R.id.btn_send_now);
		until("重复下单提示", () -> str(R.string.duplicate_order_confirm).equals(text(dialog(), R.id.fw_dlg_content)));
		assertEquals(1, serverOrders().size());
		click(dialog(), R.id.fw_dlg_ok);
		until("第二单", () -> shadowOf(home).getNextStartedActivity() != null);
		assertEquals(2, serverOrders().size());
	}

	@Test
	public void priceIsRecomputedWhenAFactorChanges() {
		HomeUI home = locatedHome();
		View root = home.getWindow().getDecorView();
		chooseVan(home, 0, 0);
		chooseAddr(home, R.id.end_addr_layout, "杭州东站");
		priced(root);
		Order draft = OrderCenter.getInstance().getInputtingOrder();
		// go is the one-way price. A back trip at level 0 adds half of it, so a go price of 40
		// becomes 60, which is 1.5 times go.
		BigDecimal go = new BigDecimal(draft.price);

		click(root, R.id.btn_use_car_immediately);
		View pop = popup();
		click(pop, R.id.is_need_back_check);
		pick((ListView) dialog().findViewById(R.id.dlg_list), 0);
		until("回程运费", () -> text(root, R.id.home_price_detail).startsWith("去程"));
		// The back price is half the go price for this van: the total is their sum.
		assertEquals(0, go.multiply(new BigDecimal("1.5")).compareTo(new BigDecimal(draft.price)));

		click(pop, R.id.is_need_back_check);
		until("取消回程", () -> text(root, R.id.home_price_detail).startsWith("运费"));
		// Unchecking the back trip must restore exactly the go price.
		assertEquals(0, go.compareTo(new BigDecimal(draft.price)));

		chooseVan(home, 0, 1);
		// Load level 1 of the same van must change the price, and the next assertion pins it at
		// 1.2 times go; a go price of 40 would become 48.
		until("换载重", () -> draft.price != null && go.compareTo(new BigDecimal(draft.price)) != 0);
		assertEquals(0, go.multiply(new BigDecimal("1.2")).compareTo(new BigDecimal(draft.price)));
	}

	/** Saves the history of an order between two places of the name, waiting for it. */
	void saveHis(AddressHisDao dao, String place, String receiver) throws InterruptedException {
		Order o = order();
		o.startAddrName = o.endAddrName = place;
		o.receiverName = receiver;
		// The short sleep makes each save later in time than the one before it.
		Thread.sleep(5);
		AddressManager.getInstance().saveAddrHisAsync(o);
		// The save runs asynchronously. The wait ends when the first end entry (type 1) has this
		// place and this receiver; a null list keeps the wait going.
		until("保存地址", () -> {
			List<AddressHis> ends = dao.queryAddrHis(1);
			return ends != null && place.equals(ends.get(0).addrName) && receiver.equals(ends.get(0).name);
		});
	}

	@Test
	public void addressHistoryKeepsFiveNewestAndRefreshesRepeats() throws Exception {
		AddressHisDao dao = new AddressHisDao();
		// Six saves against a limit of five drop 地点0, leaving 地点5 first down to 地点1 last.
		for (int i = 0; i < 6; i++) {
			saveHis(dao, "地点" + i, "李四");
		}
		List<AddressHis> starts = dao.queryAddrHis(0);
		assertEquals(5, starts.size());
		assertEquals("地点5", starts.get(0).addrName);
		assertEquals("地点1", starts.get(4).addrName);
		// Saving 地点2 again moves it to the front rather than adding a row, so the count stays five
		// and 地点1 is still last.
		saveHis(dao, "地点2", "李四");
		starts = dao.queryAddrHis(0);
		assertEquals(5, starts.size());
		assertEquals("地点2", starts.get(0).addrName);
		assertEquals("地点1", starts.get(4).addrName);
		// The same end with another receiver is another entry; the start is only refreshed.
		saveHis(dao, "地点2", "王五");
		assertEquals(5, dao.queryAddrHis(0).size());
		List<AddressHis> ends = dao.queryAddrHis(1);
		assertEquals(5, ends.size());
		// The new receiver's end entry comes first, and the older 李四 entry for 地点2 is second.
		assertEquals("李四", ends.get(1).name);
		assertEquals("地点2", ends.get(1).addrName);
	}
}
