package com.kp56.c.ui.orders;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.events.order.CreateOrderEvent;
import com.kp56.events.order.QueryOrderEvent;
import com.kp56.model.order.Order;
import com.kp56.net.KpSession;

import org.robolectric.RuntimeEnvironment;

/** Steps of the order-following tests: a logged-in customer with an order sent through OrderManager. */
public abstract class FollowSupport extends OrderJobsSupport {
	static final String DRIVER = "D1001";

	/** Logs in (with the customer info loaded, as LoginUI does) and sends order() now. */
	String loginAndPlace() {
		return loginAndPlace(order());
	}

	String loginAndPlace(Order o) {
		login(PHONE);
		AccountManager.getInstance().queryCstmInfo();
		until("客户信息", () -> KpSession.getInstance().getCstmInfo() != null);
		return place(o);
	}

	String place(Order o) {
		assertTrue(OrderManager.getInstance().createOrder(o, true, null));
		return await(CreateOrderEvent.class).orderId;
	}

	/** The order taken by D1001 (王师傅), with its push delivered. */
	String grabbed(Order o) {
		String id = loginAndPlace(o);
		server.grab(id, DRIVER);
		deliverPushes();
		return id;
	}

	/** The driver moves the order on through the ops given; the pushes are delivered. */
	void driver(String id, int... ops) {
		for (int op : ops)
			server.changeState(id, DRIVER, op);
		deliverPushes();
	}

	/** The detail screen as a record of an order in progress opens it. */
	OrderDetailUI detail(String orderId) {
		OrderDetailUI ui = open(OrderDetailUI.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailUI.class)
				.putExtra("orderId", orderId).putExtra("from", OrderDetailUI.FROM_RECORD_UNCOMPLETED));
		until("订单详情", () -> text(root(ui), R.id.order_detail_order_code).startsWith("KP"));
		return ui;
	}

	/** The order as the server has it, fetched through OrderManager. */
	Order serverOrder(String id) {
		OrderManager.getInstance().queryOrder(id, 9);
		QueryOrderEvent ev;
		do {
			ev = await(QueryOrderEvent.class);
		} while (ev.query != 9);
		return ev.order;
	}

	/** Types the text into the input dialog on top and presses its OK button. */
	static void input(String text) {
		View dlg = dialog();
		((EditText) dlg.findViewById(R.id.dlg_input)).setText(text);
		click(dlg, R.id.dlg_btn_ok);
	}

	/** Presses OK on the confirm dialog on top. */
	static void confirm() {
		click(dialog(), R.id.fw_dlg_ok);
	}

	static View root(android.app.Activity a) {
		return a.getWindow().getDecorView();
	}

	static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static int level(View root, int id) {
		return ((ImageView) root.findViewById(id)).getDrawable().getLevel();
	}
}
