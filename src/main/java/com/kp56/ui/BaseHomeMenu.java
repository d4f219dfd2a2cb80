package com.kp56.ui;

import android.view.View;
import android.widget.ImageView;

import com.jauker.widget.BadgeView;
import com.jframe.lifecycle.MyApp;
import com.jframe.ui.widget.SlideMenu;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.ui.settings.NoticeUI;

/**
 * Slide menu of the home screen. The app fills the menu in initViews and shows the account in
 * showAccountInfo, which runs when the menu is built and each time it opens, as does the count of
 * unread notices.
 */
public abstract class BaseHomeMenu {

	protected BaseUI activity;
	protected SlideMenu menu;
	protected ImageView headerView;
	protected View menuOrderRecord;
	protected View menuPointsMall;
	protected View menuNotiCenter;
	protected View menuAboutUs;
	protected ImageView adView;
	protected BadgeView noticeBadge;

	public BaseHomeMenu(BaseUI activity) {
		this.activity = activity;
		menu = new SlideMenu(activity);
		initViews();
		showAccountInfo();
		showUnreadNotices();
	}

	/** Sets the menu's layout and finds its views. */
	protected abstract void initViews();

	/** Shows who is logged in, or the logged-out state. */
	protected abstract void showAccountInfo();

	public void toggle() {
		menu.toggle();
		if (menu.isMenuShowing()) {
			showAccountInfo();
			showUnreadNotices();
		}
	}

	public boolean isMenuShowing() {
		return menu.isMenuShowing();
	}

	protected void goUI(Class<?> cls) {
		if (NoticeUI.class == cls) {
			// NoticeUI marks every stored notice read as it opens
			noticeBadge.setBadgeCount(0);
		}
		activity.goUI(cls);
	}

	/** Shows the number of unread notices over the notice centre item. */
	protected void showUnreadNotices() {
		if (null == noticeBadge) {
			noticeBadge = new BadgeView(activity);
			noticeBadge.setTargetView(menuNotiCenter);
		}
		noticeBadge.setBadgeCount(MyApp.getApp().getNoticeManager().getUnreadCount());
	}

	/** Shows the badge "新" over target. */
	protected void showNews(View target, BadgeView badge) {
		if (null == badge.getParent()) {
			badge.setTargetView(target);
		}
		badge.setText(R.string.fw_new);
		UiUtils.visible(badge);
	}
}
