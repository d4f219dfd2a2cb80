package com.kp56.c.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jframe.ui.WebUI;
import com.kp56.c.App;
import com.kp56.c.R;
import com.kp56.c.ServerTestBase;
import com.kp56.c.ui.orders.HomeUI;
import com.kp56.cfg.ServerConfigs;
import com.kp56.net.KpSession;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * Steps of a user of the real app: the home screen and its slide menu, typing, clicking and
 * following the screen each click opens; logging in through LoginUI.
 */
@Config(application = App.class)
public abstract class UserJobBase extends ServerTestBase {

	/** The home screen, as the app opens it after start, on a phone that has a GPS fix. */
	protected static HomeUI home() {
		LocationManager lm = gps();
		HomeUI home = shown(Robolectric.buildActivity(HomeUI.class)).get();
		fix(lm, 30.274, 120.171);
		return home;
	}

	/** Opens the home screen's slide menu, taps the item and returns the screen it started. */
	protected static Intent menuItem(HomeUI home, int itemId) {
		if (!home.findViewById(itemId).isShown())
			click(home, R.id.iv_home_user);
		return click(home, itemId);
	}

	/** Builds the screen the intent starts, as Android would: only one the manifest registers. */
	protected static <T extends Activity> T open(Class<T> cls, Intent it) {
		assertEquals(cls.getName(), it.getComponent().getClassName());
		assertNotNull("未注册", it.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0));
		return shown(Robolectric.buildActivity(cls, it)).get();
	}

	/** Taps the view and returns the screen this tap started (null when none). */
	protected static Intent click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("不可见: " + a.getResources().getResourceEntryName(id), v.isShown());
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The button showing the text. */
	protected static Button button(View root, String text) {
		if (root instanceof Button && text.contentEquals(((Button) root).getText()))
			return (Button) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	/** Asks for a password on the login screen, types it and logs in; waits for the reply. */
	protected void otpLogin(LoginUI ui, String phone) {
		type(ui, R.id.login_phonenum, phone);
		click(ui, R.id.get_password);
		until("验证码", () -> server.otpOf(phone) != null);
		type(ui, R.id.login_password, server.otpOf(phone));
		click(ui, R.id.btn_login);
		until("登录", () -> KpSession.getInstance().isLoggedIn());
	}

	/**
	 * A new user logs in from the menu of the home screen and gives the name in NameSettingUI;
	 * waits until the customer info has come.
	 */
	protected HomeUI newUser(String phone, String name) {
		HomeUI home = home();
		LoginUI login = open(LoginUI.class, menuItem(home, R.id.home_account_layout));
		otpLogin(login, phone);
		Intent naming = shadowOf(login).getNextStartedActivity();
		NameSettingUI ns = open(NameSettingUI.class, naming);
		type(ns, R.id.input_username, name);
		button(ns.getWindow().getDecorView(), "确定").performClick();
		until("改名", ns::isFinishing);
		shadowOf(login).receiveResult(naming, shadowOf(ns).getResultCode(), null);
		until("客户信息", () -> KpSession.getInstance().getCstmInfo() != null);
		assertTrue(login.isFinishing());
		return home;
	}

	/** The page the web screen loads, as the server serves it (fails unless found). */
	protected static String page(WebUI web) {
		return page((WebView) web.findViewById(R.id.fw_webview));
	}

	/** The page the web view loads, asked for with the headers it sends. */
	protected static String page(WebView view) {
		ShadowWebView wv = shadowOf(view);
		String url = wv.getLastLoadedUrl();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			wv.getLastAdditionalHttpHeaders().forEach(c::setRequestProperty);
			assertEquals(url, 200, c.getResponseCode());
			return read(c.getInputStream());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Sends a transaction straight to the server (as another device or the back office). */
	protected static JsonObject post(String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(ServerConfigs.ACTION_URL).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
			return JsonParser.parseString(read(c.getInputStream())).getAsJsonObject();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream i = in) {
			return new String(i.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
