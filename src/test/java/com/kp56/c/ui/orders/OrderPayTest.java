/*
 * Drives paying an order from its detail screen through each channel the pay menu offers, then the
 * rating, lottery and complaint screens, checking both the screens and the order the server keeps.
 * Cash and credit go through the channel popup and a confirm dialog. Online payment opens PayUI,
 * whose OnlinePay call is shadowed by PaidChannel so that one test can fail a payment and then let
 * it succeed. The static helpers read the latest popup and drain the activities the detail screen
 * started, so calling them consumes that queue.
 */
package com.kp56.c.ui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.kp56.c.R;
import com.kp56.events.pay.ReportPayStateEvent;
import com.kp56.model.order.Order;
import com.kp56.ui.pay.PayUI;
import com.onlinepay.OnlinePay;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Paying an order through the channel menu, then rating the driver, the lottery and complaining. */
public class OrderPayTest extends FollowSupport {

	/** The channels the pay menu offers. */
	static ListView chanels() {
		// Reads the latest popup window, so it must follow the tap on the pay button that opens
		// the channel menu.
		return popup().findViewById(R.id.fw_pay_chanel_list);
	}

	static String chanel(ListView lv, int i) {
		// Rows are the channel labels as plain strings.
		return (String) lv.getAdapter().getItem(i);
	}

	/** Counts the EvaluateUI screens the activity started. */
	static int evaluations(OrderDetailUI ui) {
		int n = 0;
		// Each getNextStartedActivity call removes an intent from the queue, so the loop drains
		// it: a second call on the same screen returns 0.
		for (Intent i; (i = shadowOf(ui).getNextStartedActivity()) != null;)
			if (EvaluateUI.class.getName().equals(i.getComponent().getClassName()))
				n++;
		return n;
	}

	/** The pay channel answering as the stand-in does (unpaid) until a test says it took the money. */
	@Implements(OnlinePay.class)
	public static class PaidChannel {
		/**
		 * Static, so it is shared by every test that runs with this shadow; the online test resets
		 * it to false in a finally block so that a failed assertion can't leave payments
		 * succeeding.
		 */
		static boolean paid;

		@Implementation
		protected static void pay(String orderId, String amount, OnlinePay.Callback callback) {
			// When paid, the success callback is posted to the main looper rather than called
			// inline, so it arrives later, as an asynchronous answer would; otherwise the call
			// goes through to the real OnlinePay.pay.
			if (paid)
				new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(orderId, true, "支付成功"));
			else
				reflector(StandIn.class).pay(orderId, amount, callback);
		}
	}

	@ForType(OnlinePay.class)
	interface StandIn {
		@Static
		@Direct
		void pay(String orderId, String amount, OnlinePay.Callback callback);
	}

	@Test
	public void cashPaymentReportedAndShown() {
		String id = grabbed(order());
		OrderDetailUI ui = detail(id);
		click(root(ui), R.id.pay_order);
		ListView lv = chanels();
		// Cash is row 1 of two; the click passes 1 as both position and id.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("现金支付", chanel(lv, 1));
		lv.performItemClick(null, 1, 1);
		assertEquals(str(R.string.confirm_paid_with_cash), text(dialog(), R.id.fw_dlg_content));
		confirm();
		// Pay status is polled because the confirm reaches the server asynchronously; afterwards
		// the pay button is hidden and exactly one rating screen has been started.
		until("已支付", () -> level(root(ui), R.id.pay_status) == 2);
		assertFalse(shown(root(ui), R.id.pay_order));
		assertEquals(1, evaluations(ui));
		// For cash the server records payState 2 and payChannel 2, against payChannel 1 for online
		// and 3 for credit in the tests below.
		Order s = serverOrder(id);
		assertEquals(2, s.payState);
		assertEquals(2, s.payChannel);
	}

	@Test
	@Config(shadows = PaidChannel.class)
	public void onlinePaymentUnpaidThenPaidOpensOneRating() {
		String id = grabbed(order());
		driver(id, 303);
		OrderDetailUI ui = detail(id);
		click(root(ui), R.id.pay_order);
		PayUI pay = next(ui, PayUI.class);
		click(root(pay), R.id.fw_pay_confirm);
		// With paid false the first attempt ends with the unpaid toast, the pay screen stays open
		// and the server still has payState 0.
		until("未支付", () -> "未支付".equals(toast()));
		assertFalse(pay.isFinishing());
		assertEquals(0, serverOrder(id).payState);
		PaidChannel.paid = true;
		try {
			click(root(pay), R.id.fw_pay_confirm);
			until("支付", pay::isFinishing);
		} finally {
			PaidChannel.paid = false;
		}
		// Hands PayUI's result back to the detail screen, which then reports the pay state with
		// req.c equal to 3.
		returnResult(ui, pay);
		assertEquals(3, await(ReportPayStateEvent.class).req.c);
		assertEquals(2, level(root(ui), R.id.pay_status));
		assertEquals(1, evaluations(ui));
		Order s = serverOrder(id);
		assertEquals(2, s.payState);
		assertEquals(1, s.payChannel);
	}

	@Test
	public void creditAccountPaysOnCredit() {
		// A credit value of 1 for the test phone swaps the second channel from cash to credit,
		// keeping two entries.
		server.setCredit(PHONE, 1);
		String id = grabbed(order());
		driver(id, 303);
		OrderDetailUI ui = detail(id);
		click(root(ui), R.id.pay_order);
		ListView lv = chanels();
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("在线支付", chanel(lv, 0));
		assertEquals("挂账支付", chanel(lv, 1));
		lv.performItemClick(null, 1, 1);
		assertEquals(str(R.string.confirm_paid_with_credit), text(dialog(), R.id.fw_dlg_content));
		confirm();
		until("已支付", () -> level(root(ui), R.id.pay_status) == 2);
		Order s = serverOrder(id);
		assertEquals(2, s.payState);
		assertEquals(3, s.payChannel);
	}

	@Test
	public void negativePriceAsksForAPriceChangeFirst() {
		Order o = order();
		// A price of "-1" is shown as the discuss-price text and blocks payment: the tap only
		// opens the dialog asking for a price change and starts no screen.
		o.price = "-1";
		String id = grabbed(o);
		OrderDetailUI ui = detail(id);
		assertEquals(str(R.string.fw_discuss_price), text(root(ui), R.id.order_price));
		click(root(ui), R.id.pay_order);
		assertEquals(str(R.string.please_modify_price_first), text(dialog(), R.id.fw_dlg_content));
		assertNull(shadowOf(ui).getNextStartedActivity());
		confirm();
		click(root(ui), R.id.modify_price);
		// Once the price is changed to 90 the label reads 90元 and the pay button opens the
		// two-channel menu.
		input("90");
		until("价格", () -> "90元".equals(text(root(ui), R.id.order_price)));
		click(root(ui), R.id.pay_order);
		assertEquals(2, chanels().getAdapter().getCount());
	}

	@Test
	public void ratingLeadsToTheLotteryAndComplaining() {
		String id = grabbed(order());
		driver(id, 303, 304, 306);
		OrderDetailUI ui = detail(id);
		click(root(ui), R.id.order_detail_check_evaluate_layout);
		EvaluateUI eval = next(ui, EvaluateUI.class);
		View root = root(eval);
		assertEquals("王师傅", text(root, R.id.order_pay_driver_name));
		until("抽奖", () -> shown(root, R.id.tv_query_lottery_memo));

		// The rating screen's right menu opens the complaint screen; the rating root captured
		// above is reused after the complaint finishes.
		click(root, R.id.tv_right_menu);
		ComplainUI complain = next(eval, ComplainUI.class);
		((EditText) complain.findViewById(R.id.complain_content)).setText("司机迟到了半小时");
		click(root(complain), R.id.btn_submit_complaints);
		until("投诉", complain::isFinishing);
		assertEquals(str(R.string.complain_success), toast());
		assertEquals("司机迟到了半小时", server.complaints().get(0).get("content"));

		// Yes, no, yes on the three questions are stored as onTime 1, bargain 2 and cargoHandling
		// 1; submitting finishes the rating screen and starts the lottery page for this order.
		click(root, R.id.radio_ontime_yes);
		click(root, R.id.radio_bargain_no);
		click(root, R.id.radio_help_yes);
		click(root, R.id.order_paid_confirm);
		until("评价", eval::isFinishing);
		LotteryUI lottery = next(eval, LotteryUI.class);
		String url = shadowOf((WebView) lottery.findViewById(R.id.web_view_lottery)).getLastLoadedUrl();
		assertTrue(url, url.contains("lottery.jsp?order.orderId=" + id));
		Order s = serverOrder(id);
		assertEquals(1, s.onTime);
		assertEquals(2, s.bargain);
		assertEquals(1, s.cargoHandling);

		// Refreshing reloads the order, so the evaluate row switches to the check-evaluate label
		// and opens the stored rating, with on-time checked and bargain unchecked.
		ui.onRefresh(null);
		until("查看评价", () -> str(R.string.check_evaluate).equals(text(root(ui), R.id.tv_check_evaluate)));
		click(root(ui), R.id.order_detail_check_evaluate_layout);
		assertTrue(shown(root(ui), R.id.order_detail_evaluate_msg_layout));
		assertEquals(R.drawable.fw_check_on, shadowOf(((ImageView) ui.findViewById(R.id.iv_evaluate_msg_is_ontime))
				.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.fw_check_off, shadowOf(((ImageView) ui.findViewById(R.id.iv_evaluate_msg_is_bargain))
				.getDrawable()).getCreatedFromResId());
	}
}
