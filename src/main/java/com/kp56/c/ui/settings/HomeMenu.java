/*
 * Fills the side menu from home_menu and shows the avatar level for the current session. It marks
 * the offers entry with a badge until that entry has been opened. It routes each entry to its
 * screen, running a login check first for every entry except about, notice and offers.
 */
package com.kp56.c.ui.settings;

import android.view.View;
import android.widget.ImageView;

import com.jauker.widget.BadgeView;
import com.jframe.utils.common.UiUtils;
import com.kp56.biz.usage.UsageHelper;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.model.account.CstmInfo;
import com.kp56.c.ui.account.AccountUI;
import com.kp56.c.ui.activity.FavorableActivityUI;
import com.kp56.c.ui.orders.CustomizeSelectUI;
import com.kp56.c.ui.orders.MainUI;
import com.kp56.c.ui.orders.RecordUI;
import com.kp56.net.KpSession;
import com.kp56.ui.BaseHomeMenu;
import com.kp56.ui.BaseUI;
import com.kp56.ui.settings.NoticeUI;

public class HomeMenu extends BaseHomeMenu implements View.OnClickListener {

	private View activityView;
	private BadgeView activityNewsView;

	public HomeMenu(BaseUI activity) {
		super(activity);
	}

	@Override
	protected void initViews() {
		menu.setMenu(R.layout.home_menu);

		headerView = (ImageView) menu.findViewById(R.id.home_avatar);
		menuOrderRecord = menu.findViewById(R.id.menu_record_history);
		menuPointsMall = menu.findViewById(R.id.menu_points_mall);
		menuNotiCenter = menu.findViewById(R.id.menu_notice);
		menuAboutUs = menu.findViewById(R.id.menu_about_us);
		adView = (ImageView) menu.findViewById(R.id.ad_img);

		menu.findViewById(R.id.home_account_layout).setOnClickListener(this);
		menuOrderRecord.setOnClickListener(this);
		menuPointsMall.setOnClickListener(this);
		menuNotiCenter.setOnClickListener(this);
		menuAboutUs.setOnClickListener(this);
		adView.setOnClickListener(this);
		menu.findViewById(R.id.menu_activity).setOnClickListener(this);
		menu.findViewById(R.id.menu_customize).setOnClickListener(this);
		menu.findViewById(R.id.menu_order_form).setOnClickListener(this);

		showNewAcitivty();
	}

	/**
	 * The badge and the view it sits on are looked up and created once, on the first unread check.
	 * If the activity is read before any badge exists, nothing is shown or hidden.
	 */
	private void showNewAcitivty() {
		if (UsageHelper.isActivityRead()) {
			if (activityNewsView != null) {
				UiUtils.gone(activityNewsView);
			}
		} else {
			if (activityNewsView == null) {
				activityView = menu.findViewById(R.id.activity_title);
				activityNewsView = new BadgeView(activity);
			}
			showNews(activityView, activityNewsView);
		}
	}

	@Override
	protected void showAccountInfo() {
		// Runs on each opening too, so a new activity found after the menu was built is marked.
		showNewAcitivty();
		if (KpSession.getInstance().isLoggedIn()) {
			CstmInfo info = (CstmInfo) KpSession.getInstance().getCstmInfo();
			if (info == null) {
				// With a login but no stored customer info, a query is started and the avatar is
				// left unchanged here.
				AccountManager.getInstance().queryCstmInfo();
			} else {
				headerView.setImageLevel(info.level);
			}
		} else {
			// Level 0 is the avatar used when no one is logged in.
			headerView.setImageLevel(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Because of short-circuit order, isNeedLogin is called only for entries other than about,
		// notice and offers. Those other entries open only when it returns false.
		if (R.id.menu_about_us == v.getId() || R.id.menu_notice == v.getId() || R.id.menu_activity == v.getId() || !activity.isNeedLogin()) {
			switch (v.getId()) {
			case R.id.home_account_layout:
				goUI(AccountUI.class);
				break;
			case R.id.menu_record_history:
				goUI(RecordUI.class);
				break;
			case R.id.menu_points_mall:
				goUI(MallUI.class);
				break;
			case R.id.menu_activity:
				// Marking the activity read first lets the next check hide the badge before the
				// screen changes.
				UsageHelper.setActivityRead();
				showNewAcitivty();
				goUI(FavorableActivityUI.class);
				break;
			case R.id.menu_customize:
				goUI(CustomizeSelectUI.class);
				break;
			case R.id.menu_order_form:
				goUI(MainUI.class);
				break;
			case R.id.menu_notice:
				goUI(NoticeUI.class);
				break;
			case R.id.menu_about_us:
				goUI(AboutUI.class);
				break;
			}
		}
	}
}
