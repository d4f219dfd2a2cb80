/*
 * Tests the login screen. A new user logs in from the menu with a one-time password and must set a
 * name before leaving. Nothing is sent until the licence is ticked and the phone number is valid.
 * An account without a name is sent to the name screen on each login until it has one. State is
 * checked through KpSession and the test server's record of issued passwords.
 */
package com.kp56.c.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.jframe.ui.WebUI;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.events.account.UpdCstmEvent;
import com.kp56.c.model.account.CstmInfo;
import com.kp56.c.ui.orders.HomeUI;
import com.kp56.net.KpSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginJobTest extends UserJobBase {

	@Test
	public void newUserLogsInFromMenuAndMustNameFirst() {
		HomeUI home = home();
		// While logged out, the account menu item leads to the login screen.
		Intent gate = menuItem(home, R.id.home_account_layout);
		LoginUI login = open(LoginUI.class, gate);
		otpLogin(login, PHONE);

		Intent naming = shadowOf(login).getNextStartedActivity();
		NameSettingUI ns = open(NameSettingUI.class, naming);
		// On the first naming the back button is hidden, and the back key is refused with a toast,
		// so the screen stays open until a name is set.
		assertEquals(View.GONE, ns.findViewById(R.id.titlebarButtonL).getVisibility());
		ns.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("请先设置称呼", ShadowToast.getTextOfLatestToast());
		assertFalse(ns.isFinishing());
		type(ns, R.id.input_username, "张三");
		button(ns.getWindow().getDecorView(), "确定").performClick();
		until("改名", ns::isFinishing);

		// Hands the naming result back with no data; login then finishes and the customer info
		// arrives with the new name.
		shadowOf(login).receiveResult(naming, shadowOf(ns).getResultCode(), null);
		assertTrue(login.isFinishing());
		until("客户信息", () -> KpSession.getInstance().getCstmInfo() != null);
		assertEquals("张三", ((CstmInfo) KpSession.getInstance().getCstmInfo()).name);

		// After a local logout, the login screen fills in the phone number of the last login.
		KpSession.getInstance().onLogout();
		LoginUI again = open(LoginUI.class, menuItem(home, R.id.home_account_layout));
		assertEquals(PHONE, text(again, R.id.login_phonenum));
	}

	@Test
	public void sendsNothingUntilLicenceTickedAndPhoneValid() {
		// A different menu item also leads to login while logged out.
		LoginUI ui = open(LoginUI.class, menuItem(home(), R.id.menu_record_history));
		WebUI licence = open(WebUI.class, click(ui, R.id.license_agreement));
		assertTrue(page(licence).contains("用户协议"));

		// One tap here leaves the licence unticked, as the toast below shows, so the box starts
		// ticked.
		click(ui, R.id.license_agreement_check);
		type(ui, R.id.login_phonenum, PHONE);
		type(ui, R.id.login_password, "123456");
		click(ui, R.id.get_password);
		assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
		click(ui, R.id.btn_login);
		// Two toasts in all: each refused tap shows one toast and does nothing else.
		assertEquals(2, ShadowToast.shownToastCount());

		click(ui, R.id.license_agreement_check);
		// A ten-digit number is refused the same way.
		type(ui, R.id.login_phonenum, "1380000111");
		click(ui, R.id.get_password);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		click(ui, R.id.btn_login);
		assertEquals(4, ShadowToast.shownToastCount());

		// Nothing was sent: the button is still enabled, no dialog opened, the server issued no
		// password, and no session exists.
		assertTrue(ui.findViewById(R.id.get_password).isEnabled());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(server.otpOf(PHONE));
		assertFalse(KpSession.getInstance().isLoggedIn());
	}

	@Test
	public void loginAsksForNameWhileAccountHasNone() {
		// Logging in without naming and then logging out leaves an account on the server that has
		// no name.
		login(PHONE);
		AccountManager.getInstance().logout();
		HomeUI home = home();
		LoginUI unnamed = open(LoginUI.class, menuItem(home, R.id.home_account_layout));
		otpLogin(unnamed, PHONE);
		// Waits for either outcome, so that a login which simply finishes fails on the assertion
		// below instead of timing out.
		until("改名", () -> unnamed.isFinishing() || shadowOf(unnamed).peekNextStartedActivity() != null);
		assertEquals(NameSettingUI.class.getName(), shadowOf(unnamed).getNextStartedActivity().getComponent().getClassName());

		AccountManager.getInstance().forceSetUserName("李四");
		// Waits for the update event before logging out, so that the server holds the name when
		// the next login runs.
		await(UpdCstmEvent.class);
		AccountManager.getInstance().logout();
		LoginUI named = open(LoginUI.class, menuItem(home, R.id.home_account_layout));
		otpLogin(named, PHONE);
		until("登录完成", named::isFinishing);
		// With a name set, login starts no other screen and finishes with result code 0.
		assertNull(shadowOf(named).getNextStartedActivity());
		assertEquals(0, shadowOf(named).getResultCode());
	}
}
