/*
 * Runs the account flows against the stub server: one-time-password login of a new number, a wrong
 * code, auto login until the server forgets the token, complaints before and after a driver takes
 * the order, and a login with nothing listening. Each test starts from ServerTestBase's reset
 * server and session. Results are taken from the caught events and the latest toast.
 */
package com.kp56.biz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jframe.network.BaseResponseListener;
import com.kp56.c.ServerTestBase;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.events.account.ComplainEvent;
import com.kp56.events.account.LoginEvent;
import com.kp56.model.account.Account;
import com.kp56.net.KpSession;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BaseAccountManagerTest extends ServerTestBase {

	/**
	 * A singleton kept for the whole sandbox; startClean resets the session it works with.
	 */
	private final AccountManager mgr = AccountManager.getInstance();

	@Test
	public void otpLoginRegistersNewCustomerWithTicket() {
		LoginEvent ev = login(PHONE);

		assertEquals(LoginEvent.MODE_OTP, ev.mode);
		// A newFlag of 1 marks an account created by this login.
		assertEquals(1, ev.newFlag);
		assertTrue(ev.hasNewTicket());
		assertNotNull(ev.ticketMemo);
		Account online = KpSession.getInstance().getOnlineAccount();
		assertEquals(PHONE, online.phone);
		assertNotNull(online.tokenId);
		assertEquals(PHONE, KpSession.getInstance().getSavedPhone());
		// After a successful login the server no longer holds the code, so it cannot be used
		// twice.
		assertNull("验证码只能用一次", server.otpOf(PHONE));
	}

	@Test
	public void wrongOtpIsRefused() {
		mgr.requestOtp(PHONE);
		// the reply's toast first, so the latest toast below is the login's
		until("验证码", () -> "验证码已发送，请注意查收短信".equals(ShadowToast.getTextOfLatestToast()));
		// Picks a code that surely differs from the issued one: 111111 when 000000 was issued,
		// otherwise 000000.
		String wrong = server.otpOf(PHONE).equals("000000") ? "111111" : "000000";

		mgr.login(PHONE, wrong);

		LoginEvent ev = await(LoginEvent.class);
		assertNotEquals(0, ev.status);
		assertEquals("验证码错误", ev.errorMsg);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(KpSession.getInstance().isLoggedIn());
	}

	@Test
	public void autoLoginWorksUntilServerForgetsToken() {
		login(PHONE);
		String userId = KpSession.getInstance().getOnlineUserId();
		// Reloads from preferences what the login stored, so loginAuto is given the persisted
		// account and token.
		KpSession.getInstance().loadSavedAccount();
		Account saved = KpSession.getInstance().getSavedAccount();

		mgr.loginAuto(saved);
		LoginEvent ok = await(LoginEvent.class);
		assertEquals(LoginEvent.MODE_AUTO, ok.mode);
		assertEquals(0, ok.status);
		assertEquals(userId, KpSession.getInstance().getOnlineUserId());

		// The reset drops the tokens the server issued, so the same saved account is now refused.
		server.reset();
		// Captured before the refused login; the equality check below shows that a failed auto
		// login posts no toast.
		String toast = ShadowToast.getTextOfLatestToast();
		mgr.loginAuto(saved);
		LoginEvent refused = await(LoginEvent.class);
		assertNotEquals(0, refused.status);
		assertNotEquals(99, refused.status);
		assertEquals("自动登录失败不提示", toast, ShadowToast.getTextOfLatestToast());
		assertFalse(KpSession.getInstance().isLoggedIn());
		KpSession.getInstance().loadSavedAccount();
		// A refused auto login also clears the stored token.
		assertNull(KpSession.getInstance().getSavedAccount().token);
	}

	@Test
	public void complaintNeedsDriver() {
		login(PHONE);
		String orderId = placeOrder().orderId;

		mgr.complain(orderId, "司机迟到", 1);
		ComplainEvent early = await(ComplainEvent.class);
		// Before any driver has taken the order, the complaint is refused with status 1 and a
		// message.
		assertEquals(1, early.status);
		assertEquals("订单还没有司机接单", early.errorMsg);

		// grab returns 0 when vehicle D1001 takes the order on the server.
		assertEquals(0, server.grab(orderId, "D1001"));
		mgr.complain(orderId, "司机迟到", 1);
		ComplainEvent ev = await(ComplainEvent.class);
		assertEquals(orderId, ev.orderId);
		assertEquals(0, ev.status);
	}

	@Test
	public void noServerReportsConnectionError() throws IOException {
		// A separate instance, so pointing its url at a dead port leaves the shared singleton
		// untouched.
		BaseAccountManager m = new BaseAccountManager();
		// Port 0 gets a free port. Closing the socket at the end of the try means nothing listens
		// there when login runs.
		try (ServerSocket s = new ServerSocket(0)) {
			m.url = "http://127.0.0.1:" + s.getLocalPort() + "/kp56/action";
		}

		m.login(PHONE, "123456");

		LoginEvent ev = await(LoginEvent.class);
		// The connection failure comes back as ERR_NO_CONNECTION, and its message is also shown as
		// a toast.
		assertEquals(BaseResponseListener.ERR_NO_CONNECTION, ev.status);
		assertEquals("网络连接失败，请检查网络", ev.errorMsg);
		assertEquals(ev.errorMsg, ShadowToast.getTextOfLatestToast());
		assertFalse(KpSession.getInstance().isLoggedIn());
	}
}
