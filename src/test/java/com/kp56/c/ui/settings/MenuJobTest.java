/*
 * Checks where each slide-menu entry of the home screen leads, both logged out and as a new named
 * user. It also checks that a notice pushed by the server puts a count badge on the notices entry
 * until the notices screen is opened. Pushes are collected in this class's own list by a listener
 * the test installs, and one is delivered by hand as the push broadcast.
 */
package com.kp56.c.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jauker.widget.BadgeView;
import com.jframe.lifecycle.MyApp;
import com.jframe.push.PushReceiver;
import com.jframe.ui.WebUI;
import com.kp56.c.R;
import com.kp56.c.ui.account.LoginUI;
import com.kp56.c.ui.account.UserJobBase;
import com.kp56.c.ui.activity.FavorableActivityUI;
import com.kp56.c.ui.orders.CustomizeSelectUI;
import com.kp56.c.ui.orders.HomeUI;
import com.kp56.c.ui.orders.RecordUI;
import com.kp56.ui.settings.NoticeUI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The slide menu of the home screen. */
public class MenuJobTest extends UserJobBase {

	/**
	 * Filled by the push listener under its own lock; read only after until has seen it non-empty.
	 */
	private final List<String> pushes = new ArrayList<>();

	@Test
	public void loggedOutUserLogsInFirstExceptForAboutNoticesAndActivities() {
		HomeUI home = home();
		// Logged out, the account entry, records, points mall and customizing all start the login
		// screen, while about, notices and activities open their own screens.
		for (int item : new int[] { R.id.home_account_layout, R.id.menu_record_history, R.id.menu_points_mall,
				R.id.menu_customize })
			assertEquals(LoginUI.class.getName(), menuItem(home, item).getComponent().getClassName());
		assertEquals(AboutUI.class.getName(), menuItem(home, R.id.menu_about_us).getComponent().getClassName());
		assertEquals(NoticeUI.class.getName(), menuItem(home, R.id.menu_notice).getComponent().getClassName());
		assertEquals(FavorableActivityUI.class.getName(),
				menuItem(home, R.id.menu_activity).getComponent().getClassName());
	}

	@Test
	public void menuLeadsToRecordsMallAndNotices() {
		HomeUI home = newUser(PHONE, "张三");
		// All notices are marked read first, so the badge counts only the one published below.
		MyApp.getApp().getNoticeManager().setAllRead();
		server.setPushListener((userId, json) -> {
			synchronized (pushes) {
				pushes.add(json);
			}
		});
		assertEquals(RecordUI.class.getName(), menuItem(home, R.id.menu_record_history).getComponent().getClassName());
		assertEquals(CustomizeSelectUI.class.getName(), menuItem(home, R.id.menu_customize).getComponent().getClassName());

		MallUI mall = open(MallUI.class, menuItem(home, R.id.menu_points_mall));
		until("积分", () -> "当前积分：0".equals(text(mall, R.id.mall_current_points)));
		WebUI how = open(WebUI.class, click(mall, R.id.how_to_gain_points_layout));
		assertEquals("如何获得积分", text(how, R.id.titlebarTV));
		assertTrue(page(how).contains("您当前积分：0"));

		server.publishNotice("春节放假通知", "春节期间照常接单");
		until("公告推送", () -> !pushes.isEmpty());
		new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(
				"cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", pushes.get(0)));
		click(home, R.id.iv_home_user);
		click(home, R.id.iv_home_user);
		BadgeView badge = badge(home.findViewById(R.id.menu_notice));
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge shows a count of 1 and is gone once the notices screen opens, with the
		// published notice as its first row.
		assertEquals("1", badge.getText().toString());

		NoticeUI notices = open(NoticeUI.class, menuItem(home, R.id.menu_notice));
		ListView list = (ListView) notices.findViewById(R.id.fw_list);
		assertEquals("春节放假通知", text(list.getAdapter().getView(0, null, list), R.id.fw_notice_title));
		assertEquals(View.GONE, badge.getVisibility());
	}

	/** The badge put over the view. */
	private static BadgeView badge(View target) {
		// The badge is a sibling of the target inside the parent view group; if no BadgeView is
		// there, the test fails.
		ViewGroup frame = (ViewGroup) target.getParent();
		for (int i = 0; i < frame.getChildCount(); i++)
			if (frame.getChildAt(i) instanceof BadgeView)
				return (BadgeView) frame.getChildAt(i);
		throw new AssertionError("没有角标");
	}
}
