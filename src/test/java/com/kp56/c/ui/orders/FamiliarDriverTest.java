/*
 * Covers MyFamiliarDriverUI: drivers added by a driver or by the customer, listed, paged, removed,
 * and one chosen for an order. The list lives inside a PullToRefreshListView, so list, rows and
 * row skip its header and footer views. fromAccount has driver D1001 add the customer and then
 * reaches the screen from the account page.
 */
package com.kp56.c.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.ui.account.AccountUI;
import com.kp56.net.KpSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The familiar drivers: added by a driver, listed, added, removed and chosen for an order. */
public class FamiliarDriverTest extends FollowSupport {

	static ListView list(MyFamiliarDriverUI ui) {
		return ((PullToRefreshListView) ui.findViewById(R.id.list_view_familiar_driver)).getRefreshableView();
	}

	static int rows(MyFamiliarDriverUI ui) {
		ListView lv = list(ui);
		// For example, an adapter count of 3 with one header and one footer gives 1 row.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(MyFamiliarDriverUI ui, int i) {
		ListView lv = list(ui);
		// Builds the row from the adapter with no recycled view, so it shows the current data even
		// when the row is not on screen.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/**
	 * Driver D1001 adds the customer as familiar; at the customer's next login the account page
	 * shows 熟车司机, which opens the familiar drivers.
	 */
	MyFamiliarDriverUI fromAccount() {
		login(PHONE);
		// 0 is the result expected from the server when a driver adds a customer.
		assertEquals(0, server.addFamiliarCustomer(DRIVER, PHONE));
		login(PHONE);
		// The account page is checked only after a second login and a fresh customer-info query.
		AccountManager.getInstance().queryCstmInfo();
		until("客户信息", () -> KpSession.getInstance().getCstmInfo() != null);
		AccountUI acct = open(AccountUI.class, new Intent(RuntimeEnvironment.getApplication(), AccountUI.class));
		assertTrue(shown(root(acct), R.id.account_familiar_driver_layout));
		assertEquals("熟车司机", text(root(acct), R.id.account_familiar_driver_layout));
		click(root(acct), R.id.account_familiar_driver_layout);
		return next(acct, MyFamiliarDriverUI.class);
	}

	void add(MyFamiliarDriverUI ui, String phone, int rows) {
		click(root(ui), R.id.btn_add_familiar_driver);
		input(phone);
		// Waits for the given row count, then the success toast must be showing.
		until("添加司机", () -> rows(ui) == rows);
		assertEquals(str(R.string.add_familiar_driver_success), toast());
	}

	@Test
	public void familiarDriversAddedListedAndRemoved() {
		MyFamiliarDriverUI ui = fromAccount();
		// The one row is the driver added in fromAccount.
		until("司机添加的", () -> rows(ui) == 1);
		add(ui, "13910001002", 2);
		assertFalse(shown(root(ui), R.id.ll_no_familiar_driver));
		View first = row(ui, 0);
		assertEquals("王师傅", text(first, R.id.familiar_driver_name));
		assertEquals("浙A10001", text(first, R.id.familiar_driver_plate_num));

		// Removing the first row leaves the driver added by phone.
		click(first, R.id.del_familiar_driver);
		until("删除", () -> rows(ui) == 1);
		assertEquals("李师傅", text(row(ui, 0), R.id.familiar_driver_name));
		click(row(ui, 0), R.id.del_familiar_driver);
		// An empty list shows the empty-state layout.
		until("空列表", () -> rows(ui) == 0 && shown(root(ui), R.id.ll_no_familiar_driver));
	}

	@Test
	public void nextPageLoadsAfterAnAdd() {
		login(PHONE);
		for (int i = 1; i <= 10; i++)
			server.addFamiliarCustomer(String.format("D10%02d", i), PHONE);
		MyFamiliarDriverUI ui = open(MyFamiliarDriverUI.class, null);
		until("第一页", () -> rows(ui) == 10);
		click(root(ui), R.id.btn_add_familiar_driver);
		input("13920002001");
		// After an add the list reloads, yet still shows 10 rows, so the eleventh driver is on the
		// next page.
		until("重新加载", () -> str(R.string.add_familiar_driver_success).equals(toast()) && rows(ui) == 10);
		PullToRefreshListView ptr = ui.findViewById(R.id.list_view_familiar_driver);
		// Makes onRefresh load more from the end instead of reloading from the top.
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // the pull from the list's end
		ui.onRefresh(ptr);
		until("第二页", () -> rows(ui) == 11);
	}

	@Test
	public void familiarDriverChosenForAnOrder() {
		fromAccount();
		MyFamiliarDriverUI ui = open(MyFamiliarDriverUI.class,
				new Intent(RuntimeEnvironment.getApplication(), MyFamiliarDriverUI.class).putExtra("from", 2));
		until("列表", () -> rows(ui) == 1);
		ListView lv = list(ui);
		// The position is offset by the header count so that it picks the first data row.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		assertEquals(str(R.string.push_this_familiar_driver), text(dialog(), R.id.fw_dlg_content));
		confirm();
		assertTrue(ui.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
		// The chosen driver's id comes back in the "vids" extra.
		assertEquals(DRIVER, shadowOf(ui).getResultIntent().getStringExtra("vids"));
	}
}
