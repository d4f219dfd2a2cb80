package com.kp56.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.jframe.utils.storage.SPUtils;
import com.kp56.c.TestApp;
import com.kp56.model.account.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class KpSessionTest {

	private static Account account() {
		Account a = new Account();
		a.userId = "u1";
		a.phone = "13800000000";
		a.name = "王五";
		a.tokenId = "t1";
		a.token = "secret";
		a.flag = 1;
		return a;
	}

	@Test
	public void loginIsLoadedBackOnNextStart() {
		KpSession.getInstance().onLogin(account());

		KpSession.getInstance().loadSavedAccount();
		Account saved = KpSession.getInstance().getSavedAccount();
		assertEquals("u1", saved.userId);
		assertEquals("王五", saved.name);
		assertEquals("t1", saved.tokenId);
		assertEquals("secret", saved.token);
		assertEquals(1, saved.flag);
		assertEquals("13800000000", KpSession.getInstance().getSavedPhone());
	}

	@Test
	public void logoutLeavesNoTokenToAutoLoginWith() {
		KpSession.getInstance().onLogin(account());
		KpSession.getInstance().onLogout();

		KpSession.getInstance().loadSavedAccount();
		Account saved = KpSession.getInstance().getSavedAccount();
		assertEquals("u1", saved.userId);
		assertNull(saved.tokenId);
		assertNull(saved.token);
		assertFalse(KpSession.getInstance().isLoggedIn());
		assertEquals("13800000000", KpSession.getInstance().getSavedPhone());
	}

	@Test
	public void brokenSavedAccountLoadsAsNone() {
		SPUtils.putString("kp_session", "account", "{not json");
		KpSession.getInstance().loadSavedAccount();
		assertNull(KpSession.getInstance().getSavedAccount());
	}
}
