/*
 * Checks three session paths of the KpSession singleton. An account saved under "account" in the
 * "kp_session" preferences logs in by itself when the network returns and when the app starts
 * again. After a logout no LoginEvent comes at all. A login of the same phone from outside the app
 * ends the session with a dialog whose button closes the open screens. Each test builds its state
 * with lastRun, start and network, which act on the shared app and preferences.
 */
package com.kp56.c.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.kp56.c.App;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.ui.orders.HomeUI;
import com.kp56.c.ui.settings.MallUI;
import com.kp56.events.account.LoginEvent;
import com.kp56.net.KpSession;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Auto-login at start and on reconnect, and an account logged in elsewhere. */
public class SessionJobTest extends UserJobBase {

	/**
	 * Shared by all helpers; start reruns onCreate on this same object.
	 */
	private final App app = (App) RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = app.getSharedPreferences("kp_session", Context.MODE_PRIVATE);

	/** Counts the login results (EventBus calls it by reflection, so it is public). */
	public static class Logins {
		/**
		 * Counts every LoginEvent delivered while registered, whatever its mode or status.
		 */
		public int count;

		public void onEvent(LoginEvent ev) {
			count++;
		}
	}

	@Test
	public void savedAccountLogsInWhenNetworkReturnsAndAtStart() {
		login(PHONE);
		String userId = KpSession.getInstance().getOnlineUserId();
		// Copied now, because lastRun rewrites this key before each half of the test.
		String saved = sp.getString("account", null);

		lastRun(saved, false);
		// lastRun calls onLogout, so the session reloads the account from the preferences before
		// the network turns on.
		KpSession.getInstance().loadSavedAccount();
		network(true);
		// Must come from the automatic path with status 0 and give back the same user id as the
		// manual login.
		LoginEvent back = await(LoginEvent.class);
		assertEquals(LoginEvent.MODE_AUTO, back.mode);
		assertEquals(0, back.status);
		assertEquals(userId, KpSession.getInstance().getOnlineUserId());

		// The network is already on when start runs, so this login comes from start-up and not
		// from a reconnect broadcast.
		lastRun(saved, true);
		start();
		LoginEvent atStart = await(LoginEvent.class);
		assertEquals(LoginEvent.MODE_AUTO, atStart.mode);
		assertEquals(0, atStart.status);
		assertEquals(userId, KpSession.getInstance().getOnlineUserId());
	}

	@Test
	public void noAutoLoginWithoutSavedToken() throws InterruptedException {
		login(PHONE);
		AccountManager.getInstance().logout();
		Logins logins = new Logins();
		// Registered before start and the reconnect, so a login from either path would be counted.
		EventBus.getDefault().register(logins);
		lastRun(sp.getString("account", null), true);
		start();
		network(true);
		// With no event to await, it waits a fixed second and then drains the main looper so
		// queued work has run before counting.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// Unregistered before asserting so the counter does not stay on the default bus for later
		// tests.
		EventBus.getDefault().unregister(logins);
		assertEquals(0, logins.count);
		assertFalse(KpSession.getInstance().isLoggedIn());
	}

	@Test
	public void accountLoggedInElsewhereIsSentOff() {
		login(PHONE);
		HomeUI home = home();
		until("客户信息", () -> KpSession.getInstance().getCstmInfo() != null);
		// A second device asks for a password and logs in with the same phone and role, which ends
		// the app's session.
		post("{\"trsName\":\"TCGetOtp\",\"phone\":\"" + PHONE + "\",\"role\":1}");
		post("{\"trsName\":\"TCLogin\",\"phone\":\"" + PHONE + "\",\"otp\":\"" + server.otpOf(PHONE)
				+ "\",\"role\":1}");

		// A second screen over home, so the button can be shown to close both.
		MallUI mall = open(MallUI.class, menuItem(home, R.id.menu_points_mall));
		String kick = "您的账号已在其他设备登录，请重新登录"; // not MallUI's loading dialog
		until("下线通知", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& kick.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(kick, shadowOf(dlg).getMessage().toString());
		// The saved account keeps no token, the state the second test starts from.
		assertFalse(KpSession.getInstance().isLoggedIn());
		assertNull(KpSession.getInstance().getSavedAccount().token);

		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until("退出", () -> mall.isFinishing() && home.isFinishing());
	}

	/** The state the app's last run left: the account saved, the network on or off, no one online. */
	private void lastRun(String savedAccount, boolean online) {
		KpSession.getInstance().onLogout();
		// commit writes before returning, so network and start read the new value.
		sp.edit().putString("account", savedAccount).commit();
		network(online);
	}

	/** The app's start-up work, as when the app process starts. */
	private void start() {
		// Cleared first so until waits for this onCreate and not an earlier one.
		app.isAppKeyDataInited = false;
		app.onCreate();
		until("启动", () -> app.isAppKeyDataInited);
	}

	private void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
				on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast only reaches receivers once the looper runs.
		shadowOf(Looper.getMainLooper()).idle(); // delivered now, not after the next step
	}
}
