/*
 * Drives the MainUI order form opened from the home screen, where the end and the receiver are
 * entered on ReceiverInputUI rather than in a popup. locatedForm and enterReceiver give each test
 * a form located at 武林广场 with a van, a searched end and a priced receiver. Tests then send and
 * follow the push progress dialog through grab, cancel, timeout and the duplicate prompt, and
 * check how a common route interacts with the position and the price. Server state is read through
 * server and serverOrders().
 */
package com.kp56.c.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kp56.c.R;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.c.ui.location.SearchAddressUI;
import com.kp56.events.LocationEvent;
import com.kp56.model.order.Order;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

/** The order form MainUI: one screen, the receiver screens, common routes, push progress, cancel and timeout. */
public class MainOrderFormTest extends OrderJobsSupport {

	/** The order form from the home screen's menu, located at 武林广场, with a 2.7 m van. */
	MainUI locatedForm() {
		MainUI main = orderForm(locatedHome());
		// The form's own start must read 武林广场 before the van is chosen.
		until("定位", () -> "武林广场".equals(text(main.getWindow().getDecorView(), R.id.start_addr_name)));
		chooseVan(main, 0, 0);
		return main;
	}

	/** Enters the end (searched) and the receiver on ReceiverInputUI. */
	void enterReceiver(MainUI main) {
		click(main.getWindow().getDecorView(), R.id.end_addr_layout);
		ReceiverInputUI input = next(main, ReceiverInputUI.class);
		View in = input.getWindow().getDecorView();
		click(in, R.id.receiver_addr_layout);
		SearchAddressUI search = next(input, SearchAddressUI.class);
		((EditText) search.findViewById(R.id.et_keyword)).setText("杭州东站");
		ListView lv = ((PullToRefreshListView) search.findViewById(R.id.addr_list)).getRefreshableView();
		// The search for 杭州东站 must list exactly one row before it is picked.
		until("地址", () -> rows(lv) == 1);
		pick(lv, 0);
		returnResult(input, search);
		assertEquals("杭州东站", text(in, R.id.receiver_addr_name));
		((EditText) input.findViewById(R.id.receiver_name)).setText("李四");
		((EditText) input.findViewById(R.id.receiver_phonenum)).setText("13900002222");
		click(in, R.id.confirm_receiver_msg);
		returnResult(main, input);
		// With the end set, the route is complete, so the form shows a 运费 price once it is
		// computed.
		until("运费", () -> text(main.getWindow().getDecorView(), R.id.price_detail).startsWith("运费"));
	}

	@Test
	public void formSendsShowsPushProgressAndGrab() throws Exception {
		loginNamed(PHONE);
		MainUI main = locatedForm();
		View root = main.getWindow().getDecorView();
		// Without customizations the customize button stays hidden.
		assertEquals(View.GONE, root.findViewById(R.id.btn_cutomize).getVisibility());
		enterReceiver(main);
		assertEquals("13900002222", text(root, R.id.receiver_phonenum));
		click(root, R.id.btn_send_now);
		until("推送进度", () -> str(R.string.dlg_push_progress).equals(text(dialog(), R.id.dlg_title)));
		View dlg = dialog();
		Order sent = serverOrders().get(0);
		assertEquals("13900002222", sent.receiverPhone);
		// Five seconds of main looper time let the progress dialog count pushes, and the count
		// must move off zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		until("已推送", () -> !text(dlg, R.id.dlg_push_count).equals(str(R.string.dlg_push_count, 0)));

		assertEquals(0, server.grab(sent.orderId, "D1001"));
		deliverPushes();
		until("司机接单", () -> "王师傅".equals(text(dlg, R.id.dlg_driver_name)));
		assertEquals(str(R.string.notification_grabed_title), text(dlg, R.id.dlg_title));
		click(dlg, R.id.dlg_btn_ok);
		until("订单详情", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(sent.orderId, next(main, OrderDetailUI.class).getIntent().getStringExtra("orderId"));
		settled(); // one detail screen: the home screen below leaves the reply alone
		assertNull(shadowOf(main).peekNextStartedActivity());

		// The receiver just used is offered from the history.
		click(root, R.id.end_addr_layout);
		ReceiverInputUI input = next(main, ReceiverInputUI.class);
		((EditText) input.findViewById(R.id.receiver_name)).setText("");
		until("收货人历史", () -> input.findViewById(R.id.receiver_his_layout).getVisibility() == View.VISIBLE);
		click(input.getWindow().getDecorView(), R.id.receiver_his_layout);
		ReceiverHisUI his = next(input, ReceiverHisUI.class);
		pick((ListView) his.findViewById(R.id.lv_receiver_his), 0);
		returnResult(input, his);
		assertEquals("李四", text(input.getWindow().getDecorView(), R.id.receiver_name));
	}

	@Test
	public void cancelFromProgressThenPayerIsAskedAndTimeoutIsReported() {
		loginNamed(PHONE);
		MainUI main = locatedForm();
		View root = main.getWindow().getDecorView();
		click(root, R.id.btn_send_now);
		// Sending with no end is refused by a toast before anything reaches the server.
		assertEquals(str(R.string.noti_no_end_addr), toast());
		enterReceiver(main);
		click(root, R.id.btn_send_now);
		until("推送进度", () -> str(R.string.dlg_push_progress).equals(text(dialog(), R.id.dlg_title)));
		click(dialog(), R.id.dlg_btn_cancel);
		CancelOrderUI cancel = next(main, CancelOrderUI.class);
		pick((ListView) cancel.findViewById(R.id.list_reason), 0);
		click(cancel.getWindow().getDecorView(), R.id.btn_submit);
		until("取消", () -> cancel.isFinishing());
		returnResult(main, cancel);
		assertTrue(serverOrders().isEmpty());
		// Cancelling from the progress dialog with the first reason removes the order from the
		// server's list and clears the payer, so the next send asks for one.
		assertEquals("", text(root, R.id.selected_payer));
		click(root, R.id.btn_send_now);
		assertEquals(str(R.string.select_payer), toast());

		click(root, R.id.pay_mode_layout);
		pick((ListView) dialog().findViewById(R.id.dlg_list), 0);
		click(root, R.id.btn_send_now);
		until("推送进度", () -> str(R.string.dlg_push_progress).equals(text(dialog(), R.id.dlg_title)));
		View dlg = dialog();
		String orderId = serverOrders().get(0).orderId;
		// Idling for timeout_min minutes, read from resources, ends the wait. The dialog shows
		// dlg_push_timeout, the app's copy of the order reaches state 8, and the server's reaches
		// 7.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(main.getResources().getInteger(R.integer.timeout_min)));
		assertEquals(str(R.string.dlg_push_timeout), text(dlg, R.id.dlg_push_hint));
		until("超时上报", () -> OrderCenter.getInstance().getOrder(orderId).orderState == 8);
		List<Order> open = serverOrders();
		assertEquals(7, open.get(0).orderState);
	}

	@Test
	public void repeatConfirmedByAUserWithFamiliarDriversIsSent() throws Exception {
		login(PHONE);
		assertEquals(0, server.addFamiliarCustomer("D1003", PHONE));
		loginNamed(PHONE);
		MainUI main = locatedForm();
		enterReceiver(main);
		View root = main.getWindow().getDecorView();
		click(root, R.id.btn_send_now);
		// The progress dialog's cancel is pressed, but no cancel screen is completed, so the first
		// order stands and the next send is a repeat.
		click(dialog(), R.id.dlg_btn_cancel);
		settled();
		repeatToAll(() -> click(root, R.id.btn_send_now));
	}

	@Test
	public void defaultRouteKeepsItsStartWhenTheFixComes() {
		login(PHONE);
		CommonRoute r = savedRoute();
		// The route is handed to BizInfoManager before the form opens, so the form starts on it.
		BizInfoManager.getInstance().onCommonRoute(r);
		MainUI main = orderForm(locatedHome());
		// After two LocationEvents and an idle looper, the draft still has the route's id, start
		// latitude and start name, so the positions did not replace the route start.
		await(LocationEvent.class);
		await(LocationEvent.class);
		shadowOf(Looper.getMainLooper()).idle();
		Order draft = OrderCenter.getInstance().getInputtingOrder();
		assertEquals(r.routeId, draft.routeId);
		assertEquals(r.startLat, draft.startLat, 1e-9);
		assertEquals("城站仓库", text(main.getWindow().getDecorView(), R.id.start_addr_name));
	}

	@Test
	public void routeChosenAgainAfterAnotherStartIsPricedAgain() {
		loginNamed(PHONE);
		savedRoute();
		MainUI main = locatedForm();
		Order draft = OrderCenter.getInstance().getInputtingOrder();
		pickRoute(main, R.id.btn_select_common_route);
		until("路线运费", () -> draft.price != null);
		String routePrice = draft.price;
		// Choosing another start by search changes the price. Picking the route again must then
		// price it again and bring back the same route price.
		chooseAddr(main, R.id.start_addr_layout, "武林广场");
		until("运费", () -> draft.price != null);
		assertNotEquals(routePrice, draft.price);
		pickRoute(main, R.id.btn_select_common_route);
		until("路线运费", () -> routePrice.equals(draft.price));
	}
}
