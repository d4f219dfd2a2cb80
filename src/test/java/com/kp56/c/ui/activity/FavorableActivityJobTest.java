/*
 * Follows favourable activities through the UI. A fresh data-version check clears UsageHelper's
 * read flag, and the slide menu shows a badge that goes once the list is opened. The list's two
 * rows load their text and pictures; the second row opens a page the server serves, and the first
 * asks for login before it opens ShareActivityUI. MainUI's right-menu icon switches between read
 * and unread drawables on NewActivityEvent and on resume. Both tests set and check the same read
 * flag.
 */
package com.kp56.c.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jauker.widget.BadgeView;
import com.jframe.ui.WebUI;
import com.kp56.biz.usage.UsageHelper;
import com.kp56.c.R;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.c.common.ConfigDataHelper;
import com.kp56.c.ui.account.LoginUI;
import com.kp56.c.ui.account.UserJobBase;
import com.kp56.c.ui.orders.HomeUI;
import com.kp56.c.ui.orders.MainUI;
import com.kp56.events.activity.NewActivityEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Favourable activities: the new-activity marks, the list with its pictures, and where each row leads. */
public class FavorableActivityJobTest extends UserJobBase {

	@Test
	public void newActivityMarkedInMenuAndListLeadsToShareAndPage() {
		HomeUI home = home();
		fromFreshStart();
		// The version check runs in the background; the flag turning unread is the sign it has
		// finished.
		until("活动版本", () -> !UsageHelper.isActivityRead());
		click(home, R.id.iv_home_user);
		BadgeView badge = badge(home.findViewById(R.id.activity_title));
		assertEquals(View.VISIBLE, badge.getVisibility());

		// Tapping the menu item marks the activities read before the list screen is even built, so
		// the badge is checked at once.
		Intent it = click(home, R.id.menu_activity);
		assertTrue(UsageHelper.isActivityRead());
		assertEquals(View.GONE, badge.getVisibility());
		FavorableActivityUI ui = open(FavorableActivityUI.class, it);
		ListView lv = ui.findViewById(R.id.lv_favorable_activity_msg);
		until("活动列表", () -> lv.getChildCount() == 2);
		assertEquals("分享有礼", text(lv.getChildAt(0), R.id.favorable_activity_item_title));
		ImageView pic = lv.getChildAt(1).findViewById(R.id.favorable_activity_item_image);
		// Each picture first shows the loading drawable. The test waits until it is replaced, then
		// requires that the replacement is not the failure drawable.
		until("活动图片", () -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.ic_pic_loading);
		assertNotEquals(R.drawable.ic_pic_loading_failure, shadowOf(pic.getDrawable()).getCreatedFromResId());

		// Position 1 and id 1 pick the second row, the one that leads to a web page.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		WebUI web = open(WebUI.class, shadowOf(ui).getNextStartedActivity());
		assertTrue(page(web).contains("收费标准"));

		// Not logged in yet, so the share row starts LoginUI for a result instead of the share
		// screen.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent next = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(LoginUI.class.getName(), next.getComponent().getClassName());
		login(PHONE);
		// The same row after login goes straight to ShareActivityUI.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(ShareActivityUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainScreenMarksNewActivityUntilOpened() {
		login(PHONE);
		ActivityController<MainUI> mc = shown(Robolectric.buildActivity(MainUI.class, menuItem(home(), R.id.menu_order_form)));
		ImageView mark = mc.get().findViewById(R.id.right_menu);
		// Marked read, then pause and resume so the screen reads the flag again.
		UsageHelper.setActivityRead();
		mc.pause().resume();
		assertEquals(R.drawable.ic_have_read_activity, shadowOf(mark.getDrawable()).getCreatedFromResId());
		EventBus.getDefault().post(new NewActivityEvent());
		// Checked right after the post with no looper idle, so the icon must change when the event
		// is delivered.
		assertEquals(R.drawable.ic_have_not_read_activity, shadowOf(mark.getDrawable()).getCreatedFromResId());

		Intent it = click(mc.get(), R.id.right_menu);
		assertEquals(FavorableActivityUI.class.getName(), it.getComponent().getClassName());
		assertTrue(UsageHelper.isActivityRead());
		mc.pause().resume();
		assertEquals(R.drawable.ic_have_read_activity, shadowOf(mark.getDrawable()).getCreatedFromResId());
		// Opening the list from the icon leaves the main screen open.
		assertFalse(mc.get().isFinishing());
	}

	/**
	 * Checks the data version again as a first start does: the statics that a fresh process has
	 * (none stored) are put back, as the sandbox keeps them.
	 */
	static void fromFreshStart() {
		ConfigDataHelper.activeVer = 0;
		ConfigDataHelper.dataVersion = 0;
		// Both statics are zeroed just before the call so the data version counts as new.
		BizInfoManager.getInstance().initVersionedBizInfo();
	}

	/** The badge the stand-in put over the view (it wraps the view in a frame with the badge). */
	static BadgeView badge(View target) {
		// The badge is a sibling of the target in its parent, so it searches the parent's children
		// and fails if none is a BadgeView.
		android.view.ViewGroup frame = (android.view.ViewGroup) target.getParent();
		for (int i = 0; i < frame.getChildCount(); i++)
			if (frame.getChildAt(i) instanceof BadgeView)
				return (BadgeView) frame.getChildAt(i);
		throw new AssertionError("没有角标");
	}
}
