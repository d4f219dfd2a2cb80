/*
 * Tests AppUpdManager.checkAppVersion against the stub server. With the installed version, a check
 * passed true toasts that the app is current. With the version code lowered to 0, a check passed
 * false shows the upgrade dialog, and its positive button opens the download page.
 */
package com.kp56.biz.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.kp56.c.ServerTestBase;
import com.kp56.cfg.ServerConfigs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AppUpdManagerTest extends ServerTestBase {

	@Test
	public void sameVersionIsToldLatestWhenAsked() {
		AppUpdManager.checkAppVersion(true);

		until("提示", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void newerVersionOffersDownload() {
		Context ctx = RuntimeEnvironment.getApplication();
		// A version code of 0 makes the server's version newer than the installed one.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 0;
		// The download intent is looked for on this shown activity, so one must be on screen
		// before the check.
		Activity screen = shown(Robolectric.buildActivity(Activity.class)).get();

		AppUpdManager.checkAppVersion(false);

		// The reply arrives asynchronously, so the main looper is run until a dialog exists.
		until("升级对话框", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dlg).getTitle().toString().startsWith("发现新版本"));
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits, running the main looper, until the screen has recorded a started activity after
		// the click.
		until("打开下载页", () -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent it = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertTrue(it.getDataString().startsWith(ServerConfigs.APP_DOWNLOAD_PAGE));
	}
}
