/*
 * Sends orders built from a customization the server holds for the customer. One test goes from
 * the home menu through CustomizeSelectUI and CreateCustomizationUI to a single order detail. It
 * checks the local customization table, the address history and the order the server received. The
 * other test picks the customization from the order form's customize button and sends it from
 * MainUI. Both use customized to set up the record and enterReceiver to fill in the receiver
 * dialog.
 */
package com.kp56.c.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.kp56.c.R;
import com.kp56.c.events.info.QueryCustomizationEvent;
import com.kp56.c.db.dao.AddressHisDao;
import com.kp56.c.db.dao.CustomizationDao;
import com.kp56.model.order.Order;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** Orders placed from a customization: from the menu's list, and in the order form's customize mode. */
public class CustomizationOrderTest extends OrderJobsSupport {

	/** The back office gives the customer a customization: a 4.2 m van between two stations. */
	void customized() {
		Order c = order();
		c.carTypeId = 2;
		c.startAddrName = "杭州站";
		c.endAddrName = "杭州东站";
		// No receiver is set, so both tests must fill it in through the receiver dialog.
		c.receiverName = null;
		c.receiverPhone = null;
		c.price = "120";
		c.distance = "6.5";
		// Stored by the server under the customer's phone, as the order's JSON.
		server.addCustomization(PHONE, new Gson().toJson(c));
	}

	static void enterReceiver(android.app.Activity ui, int layoutId) {
		click(ui.getWindow().getDecorView(), layoutId);
		// The receiver dialog the click opened, now on top.
		View dlg = dialog();
		((EditText) dlg.findViewById(R.id.dlg_receiver_name)).setText("李四");
		((EditText) dlg.findViewById(R.id.dlg_receiver_phone)).setText("13900002222");
		click(dlg, R.id.dlg_btn_ok);
	}

	@Test
	public void customizationChosenFromMenuSendsOneOrderAndOpensOneDetail() throws Exception {
		// Added before login so the first query of the list finds it.
		customized();
		loginNamed(PHONE);
		HomeUI home = locatedHome();
		click(home.getWindow().getDecorView(), R.id.iv_home_user);
		click(home.getWindow().getDecorView(), R.id.menu_customize);
		CustomizeSelectUI list = next(home, CustomizeSelectUI.class);
		ListView lv = list.findViewById(R.id.customize_select_list);
		await(QueryCustomizationEvent.class);
		until("定制列表", () -> rows(lv) == 1);
		// The list's result is also stored locally as exactly one customization.
		assertEquals(1, new CustomizationDao().queryCustomizations().size());
		pick(lv, 0);
		CreateCustomizationUI ui = next(list, CreateCustomizationUI.class);
		View root = ui.getWindow().getDecorView();
		assertEquals("杭州站", text(root, R.id.customization_start_addr_name));
		assertEquals(str(R.string.some_price_no_back, "120"), text(root, R.id.customization_price_detail));
		enterReceiver(ui, R.id.customization_receiver_layout);
		click(root, R.id.customization_btn_send_now);
		// Peeked and not taken, so next can then consume that same intent.
		until("订单详情", () -> shadowOf(ui).peekNextStartedActivity() != null);
		next(ui, OrderDetailUI.class);
		// The home screen below leaves the replies alone: one detail screen, and the history
		// holds the customization's start, not the home screen's unsent one.
		settled();
		// After the pending work has settled, no second screen has been started.
		assertNull(shadowOf(ui).peekNextStartedActivity());
		AddressHisDao dao = new AddressHisDao();
		// Waits until queryAddrHis(1) gives a result, then requires queryAddrHis(0) to hold
		// exactly the customization's start.
		until("地址历史", () -> dao.queryAddrHis(1) != null);
		assertEquals(List.of("杭州站"), dao.queryAddrHis(0).stream().map(h -> h.addrName).collect(Collectors.toList()));
		Order sent = serverOrders().get(0);
		// A tailorFlag of 1 marks the sent order as a customization one; the price comes from the
		// customization and the receiver from the dialog.
		assertEquals(1, sent.tailorFlag);
		assertEquals("120", sent.price);
		assertEquals("李四", sent.receiverName);
	}

	@Test
	public void orderFormInCustomizeModeSendsTheCustomization() {
		customized();
		loginNamed(PHONE);
		gps();
		MainUI main = orderForm(open(HomeUI.class, null));
		View root = main.getWindow().getDecorView();
		assertEquals(View.VISIBLE, root.findViewById(R.id.btn_cutomize).getVisibility());
		click(root, R.id.btn_cutomize);
		CustomizeSelectUI list = next(main, CustomizeSelectUI.class);
		// Gives the list screen a caller, as when it is started for a result, so its pick can be
		// returned to MainUI.
		shadowOf(list).setCallingActivity(main.getComponentName());
		ListView lv = list.findViewById(R.id.customize_select_list);
		await(QueryCustomizationEvent.class);
		until("定制列表", () -> rows(lv) == 1);
		pick(lv, 0);
		returnResult(main, list);
		// The button is hidden once the form takes the customization, and the form shows its end
		// and price.
		assertEquals(View.GONE, root.findViewById(R.id.btn_cutomize).getVisibility());
		assertEquals("杭州东站", text(root, R.id.end_addr_name));
		assertEquals(str(R.string.some_price_no_back, "120"), text(root, R.id.price_detail));
		enterReceiver(main, R.id.receiver_layout);
		click(root, R.id.btn_send_now);
		// The push-progress dialog title is the sign that the send went through before the
		// server's order is read.
		until("推送进度", () -> str(R.string.dlg_push_progress).equals(text(dialog(), R.id.dlg_title)));
		Order sent = serverOrders().get(0);
		assertEquals(1, sent.tailorFlag);
		assertEquals(2, sent.carTypeId);
		assertEquals("13900002222", sent.receiverPhone);
	}
}
