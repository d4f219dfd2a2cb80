/*
 * Exercises the order record list: paging by pulls from either end, the in-progress and done tabs,
 * the empty view, and opening an order from a row. The helpers read the pull-to-refresh widget's
 * inner ListView and offset each row index by its header count. pull forces the widget's pull
 * direction before calling the screen's refresh handler.
 */
package com.kp56.c.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kp56.c.R;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.events.order.CancelOrderEvent;
import com.kp56.model.order.Order;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The order records: tabs, paging, the empty view and opening an order. */
public class RecordTest extends FollowSupport {

	RecordUI records() {
		return open(RecordUI.class, new Intent(RuntimeEnvironment.getApplication(), RecordUI.class));
	}

	static ListView list(RecordUI ui) {
		return ((PullToRefreshListView) ui.findViewById(R.id.fw_record_list)).getRefreshableView();
	}

	/** The orders the list shows. */
	static int rows(RecordUI ui) {
		ListView lv = list(ui);
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static Order row(RecordUI ui, int i) {
		return (Order) list(ui).getAdapter().getItem(list(ui).getHeaderViewsCount() + i);
	}

	static void clickRow(RecordUI ui, int i) {
		int pos = list(ui).getHeaderViewsCount() + i;
		// The position is passed as the id as well.
		list(ui).performItemClick(null, pos, pos);
	}

	/** Pulls the list from the top (refresh) or from the bottom (next page). */
	static void pull(RecordUI ui, PullToRefreshBase.Mode mode) {
		PullToRefreshListView v = ui.findViewById(R.id.fw_record_list);
		try {
			// The direction is a private field of the pull-to-refresh widget, set by reflection so
			// that onRefresh sees it as a real pull; a missing field becomes an AssertionError
			// that fails the test.
			Field f = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
			f.setAccessible(true);
			f.set(v, mode);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		ui.onRefresh(v);
	}

	@Test
	public void recordsPageToTheEndAndOpenAnOrder() {
		String first = loginAndPlace();
		// With the first order this places 12: the first page shows 10, a pull from the end adds
		// the last 2, and the first-placed order ends up at the bottom, index 11.
		for (int i = 1; i < 12; i++)
			place(order());
		RecordUI ui = records();
		until("第一页", () -> rows(ui) == 10);
		pull(ui, PullToRefreshBase.Mode.PULL_FROM_END);
		until("第二页", () -> rows(ui) == 12);
		assertEquals(first, row(ui, 11).orderId);
		// A third page has nothing left, so a toast says so; a pull from the start then reloads
		// only the first 10.
		pull(ui, PullToRefreshBase.Mode.PULL_FROM_END);
		assertEquals(str(R.string.no_more_data), toast());
		pull(ui, PullToRefreshBase.Mode.PULL_FROM_START);
		until("刷新", () -> rows(ui) == 10);

		clickRow(ui, 9);
		// The detail intent is peeked until it appears, before next consumes it.
		until("详情", () -> shadowOf(ui).peekNextStartedActivity() != null);
		OrderDetailUI detail = next(ui, OrderDetailUI.class);
		assertEquals(OrderDetailUI.FROM_RECORD_UNCOMPLETED, detail.getIntent().getIntExtra("from", 0));
		assertEquals(row(ui, 9).orderCode, text(root(detail), R.id.order_detail_order_code));
		assertTrue(shown(root(detail), R.id.cancel_order));
	}

	@Test
	public void tabsSplitOrdersAndShowTheEmptyView() {
		String id = loginAndPlace();
		place(order());
		// One of the two orders is cancelled, so each tab shows one row, and the done one has
		// status level 3.
		OrderManager.getInstance().cancelOrder(id, "不需要了");
		await(CancelOrderEvent.class);
		RecordUI ui = records();
		String[] titles = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.order_record);
		assertEquals(titles[0], text(root(ui), R.id.titlebarTV));
		until("进行中", () -> rows(ui) == 1);
		assertFalse(shown(root(ui), R.id.fw_record_no_order));

		click(root(ui), R.id.fw_record_tab_done);
		until("已完成", () -> rows(ui) == 1);
		assertEquals(id, row(ui, 0).orderId);
		clickRow(ui, 0);
		OrderDetailUI detail = next(ui, OrderDetailUI.class);
		assertEquals(3, level(root(detail), R.id.order_status));

		// The right menu's second popup item switches the title to the second tab name; with no
		// orders there, the empty view shows.
		click(root(ui), R.id.right_menu);
		ListView menu = (ListView) popup();
		menu.performItemClick(null, 1, 1);
		assertEquals(titles[1], text(root(ui), R.id.titlebarTV));
		until("空", () -> shown(root(ui), R.id.fw_record_no_order));
		assertEquals(0, rows(ui));
	}
}
