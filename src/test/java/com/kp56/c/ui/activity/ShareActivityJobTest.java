/*
 * Checks ShareActivityUI after login. The screen loads the share page and gets the invite through
 * QueryInviteContentEvent, and its share menu sends the invite on to a platform. onShare fills
 * ShareParams with a different shape for each platform, and each URL is tagged with its own
 * channel. shaped calls onShare directly with a fresh ShareParams for a named platform and returns
 * its map, so the second test checks each field without the menu.
 */
package com.kp56.c.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.kp56.c.R;
import com.kp56.c.ui.account.UserJobBase;
import com.kp56.cfg.ServerConfigs;
import com.kp56.events.activity.QueryInviteContentEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Sharing: the invite content from the server, shaped per platform and shared through the share menu. */
public class ShareActivityJobTest extends UserJobBase {

	@Test
	public void inviteSharedToWechatCompletes() {
		login(PHONE);
		ShareActivityUI ui = open(ShareActivityUI.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivityUI.class));
		assertEquals(ServerConfigs.SHARE_ACTIVITY_PAGE,
				shadowOf((WebView) ui.findViewById(R.id.web_view_share_activity)).getLastLoadedUrl());
		QueryInviteContentEvent ev = await(QueryInviteContentEvent.class);
		// The invite URL carries the logged-in phone as the inviter.
		assertTrue(ev.url.endsWith("inviter=" + PHONE));

		ui.findViewById(R.id.btn_share_activity).performClick();
		// The share menu is the latest dialog, and its first item is the Wechat friend entry.
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("微信好友", menu.getListView().getAdapter().getItem(0));
		shadowOf(menu).clickOnItem(0);
		// Completion shows only as this log line under the screen's tag.
		until("分享完成", () -> ShadowLog.getLogsForTag("ShareActivityUI").stream()
				.anyMatch(l -> l.msg.equals("Platform Wechat")));
	}

	@Test
	public void eachPlatformGetsItsOwnShapeOfTheInvite() {
		login(PHONE);
		ShareActivityUI ui = open(ShareActivityUI.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivityUI.class));
		QueryInviteContentEvent ev = await(QueryInviteContentEvent.class);
		// Lets the event reach the screen before onShare reads its content.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String logo = ServerConfigs.HOST + "/images/logo/appLogo.png";

		Map<String, Object> wx = shaped(ui, "Wechat");
		assertEquals(ev.title, wx.get("title"));
		// The channel tags in order: ev.url + "&ch=wx" for Wechat friends, "&ch=pyq" for moments,
		// "&ch=qq", "&ch=qz", "&ch=wb" and "&ch=sms".
		assertEquals(ev.url + "&ch=wx", wx.get("url"));
		assertEquals(logo, wx.get("imageUrl"));
		assertEquals(Platform.SHARE_WEBPAGE, wx.get("shareType"));
		assertEquals(ev.url + "&ch=pyq", shaped(ui, "WechatMoments").get("url"));
		Map<String, Object> qq = shaped(ui, "QQ");
		assertEquals(ev.url + "&ch=qq", qq.get("titleUrl"));
		assertEquals(ev.desc, qq.get("text"));
		assertEquals(ev.url + "&ch=qz", shaped(ui, "QZone").get("siteUrl"));
		Map<String, Object> wb = shaped(ui, "SinaWeibo");
		// Weibo is shared as plain text, with the tagged URL appended to the description.
		assertEquals(ev.desc + ev.url + "&ch=wb", wb.get("text"));
		assertEquals(Platform.SHARE_TEXT, wb.get("shareType"));
		assertEquals(ev.desc + ui.getString(R.string.go_get_ticket) + ev.url + "&ch=sms",
				shaped(ui, "ShortMessage").get("text"));
	}

	private static HashMap<String, Object> shaped(ShareActivityUI ui, String platform) {
		Platform.ShareParams p = new Platform.ShareParams();
		// Takes the first platform with that name, and get() throws when there is none.
		ui.onShare(Arrays.stream(ShareSDK.getPlatformList()).filter(x -> x.getName().equals(platform)).findFirst().get(), p);
		return p.toMap();
	}
}
