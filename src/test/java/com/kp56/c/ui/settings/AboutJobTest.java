/*
 * Walks the About screen opened from the home menu, first logged out and then as a new named user.
 * It checks the intents each entry starts and the pages and toasts they lead to. Both tests wait
 * until the startup configuration reports the share activity before opening the screen.
 */
package com.kp56.c.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.jframe.ui.WebUI;
import com.kp56.c.R;
import com.kp56.c.common.ConfigDataHelper;
import com.kp56.c.ui.account.LoginUI;
import com.kp56.c.ui.account.UserJobBase;
import com.kp56.c.ui.activity.ShareActivityUI;
import com.kp56.c.ui.orders.HomeUI;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * About: version, update check, service call, usage notice; recommending the app and advice, which
 * need a login.
 */
public class AboutJobTest extends UserJobBase {

	@Test
	public void aboutShowsVersionChecksUpdateCallsAndShowsNotice() {
		server.publishNotice("服务时间调整", "客服时间改为8点到22点");
		// Polled because the configuration is set asynchronously after start.
		until("启动配置", () -> ConfigDataHelper.share == AboutUI.HAVE_SHARE_ACTIVITY);
		AboutUI about = open(AboutUI.class, menuItem(home(), R.id.menu_about_us));
		assertEquals("货运叫车 版本1.0", text(about, R.id.version_name));

		click(about, R.id.check_update);
		until("检查更新", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// The click returns the started intent: a dial action whose tel: URI is the service phone
		// shown on screen, so nothing is actually called.
		Intent dial = click(about, R.id.btn_call_service);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + text(about, R.id.service_phone), dial.getDataString());

		WebUI notice = open(WebUI.class, click(about, R.id.notice_for_use));
		assertTrue(page(notice).contains("客服时间改为8点到22点"));

		// Logged out, both recommending the app and sending advice start the login screen instead
		// of their own screens.
		assertEquals(LoginUI.class.getName(), click(about, R.id.recommend_coolclient).getComponent().getClassName());
		assertEquals(LoginUI.class.getName(), click(about, R.id.advice_for_coolclient).getComponent().getClassName());
	}

	@Test
	public void userRecommendsAppAndSendsAdvice() {
		HomeUI home = newUser(PHONE, "张三");
		until("启动配置", () -> ConfigDataHelper.share == AboutUI.HAVE_SHARE_ACTIVITY);
		AboutUI about = open(AboutUI.class, menuItem(home, R.id.menu_about_us));

		ShareActivityUI share = open(ShareActivityUI.class, click(about, R.id.recommend_coolclient));
		WebView web = (WebView) share.findViewById(R.id.web_view_share_activity);
		assertTrue(page(web).contains("您的邀请码：" + PHONE));
		// The shadow WebView does not load pages, so the page-finished callback is fired by hand
		// before the share button is used.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		click(share, R.id.btn_share_activity);
		AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到", shadowOf(platforms).getTitle().toString());

		AdviceUI advice = open(AdviceUI.class, click(about, R.id.advice_for_coolclient));
		// An empty submission only shows a prompt toast and keeps the screen open; once text is
		// typed, submitting finishes the screen and the server stores the user's name with the
		// content.
		click(advice, R.id.btn_submit_advice);
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		assertFalse(advice.isFinishing());
		type(advice, R.id.advice_content, "希望增加夜间服务");
		click(advice, R.id.btn_submit_advice);
		until("提交", advice::isFinishing);
		assertEquals("提交成功，谢谢您的意见", ShadowToast.getTextOfLatestToast());
		Map<String, Object> got = server.advices().get(0);
		assertEquals("张三", got.get("name"));
		assertEquals("希望增加夜间服务", got.get("content"));
	}
}
