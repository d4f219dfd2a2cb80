/*
 * Account screen that shows the session customer's name, level and phone, and shows or hides the
 * familiar-driver row. It sends each tap to a related screen. The contents are read again from
 * KpSession in every onResume; when no customer info is cached, it asks AccountManager to query it
 * and leaves the views as they are. Logout goes through AccountManager, opens LoginUI, finishes,
 * and then posts LogoutEvent. Tapping the title five or more times shows the online user id.
 */
package com.kp56.c.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.ui.WebUI;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.model.account.CstmInfo;
import com.kp56.c.model.account.MyCommonRouteEntry;
import com.kp56.c.model.account.MyFamiliarDriverEntry;
import com.kp56.c.ui.orders.MyFamiliarDriverUI;
import com.kp56.c.ui.settings.CommonSendAddrUI;
import com.kp56.cfg.ServerConfigs;
import com.kp56.events.account.LogoutEvent;
import com.kp56.net.KpSession;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

public class AccountUI extends BaseUI implements android.view.View.OnClickListener {
	private ImageView accountLevelIcon;
	private TextView accountName;
	private TextView accountLevelName;
	private TextView accountNickname;
	private TextView accountPhone;
	private CstmInfo info;
	private Button btnLogout;
	/**
	 * Copied from the online account on each refresh; only 0 and 1 change the row's visibility,
	 * and any other value leaves it as it was.
	 */
	private int familiar;
	public static final int HAVE_FAMILIAR_DRIVER = 1;
	public static final int NOT_HAVE_FAMILIAR_DRIVER = 0;

	private ImageView ivAccountBack;
	private View familiarDriverView;

	// 后门参数
	private int clickTime;
	/**
	 * Tap threshold for the title; clickTime is never reset, so every tap from the fifth on shows
	 * the toast again.
	 */
	private final int BACK_DOOR_TIME = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initViews() {
		// The layout is set inside initViews, so this method must run before any findViewById in
		// the class.
		setContentView(R.layout.account);
		ivAccountBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivAccountBack.setOnClickListener(this);

		((TextView) findViewById(R.id.titlebarTV)).setText(R.string.account_info);
		((TextView) findViewById(R.id.titlebarTV)).setOnClickListener(this);

		btnLogout = (Button) findViewById(R.id.logout);
		btnLogout.setOnClickListener(this);

		accountLevelIcon = (ImageView) findViewById(R.id.account_level_icon);
		accountLevelIcon.setOnClickListener(this);
		accountName = (TextView) findViewById(R.id.account_name);
		accountLevelName = (TextView) findViewById(R.id.account_level_name);
		accountNickname = (TextView) findViewById(R.id.account_nickname);
		accountPhone = (TextView) findViewById(R.id.account_phone);

		familiarDriverView = findViewById(R.id.account_familiar_driver_layout);
		familiarDriverView.setOnClickListener(this);

		findViewById(R.id.account_level_layout).setOnClickListener(this);
		findViewById(R.id.account_nickname_layout).setOnClickListener(this);
		findViewById(R.id.account_personal_fortune_layout).setOnClickListener(this);
		findViewById(R.id.account_common_addr_layout).setOnClickListener(this);
		findViewById(R.id.account_send_addr_layout).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Called before super.onResume, so the views are filled from the session each time the
		// screen comes back, such as on return from the screens it opens.
		showContents();
		super.onResume();
	}

	private void showContents() {

		info = (CstmInfo) KpSession.getInstance().getCstmInfo();

		if (info == null) {
			// Only starts the query; nothing in this class listens for the answer, so the fields
			// are filled on a later onResume once the session holds the info.
			AccountManager.getInstance().queryCstmInfo();
		} else {
			// A null field keeps the text already shown; the name fills both the name view and the
			// nickname view.
			if (info.name != null) {
				accountName.setText(info.name);
				accountNickname.setText(info.name);
			}
			// setImageLevel picks among the levels of the icon's drawable using info.level.
			accountLevelIcon.setImageLevel(info.level);
			if (info.levelName != null) {
				accountLevelName.setText(info.levelName);
			}
			if (info.phone != null) {
				accountPhone.setText(info.phone);
			}
			// The familiar flag comes from the online account, not from the customer info.
			familiar = KpSession.getInstance().getOnlineAccount().familiar;

			if (familiar == NOT_HAVE_FAMILIAR_DRIVER) {

				UiUtils.gone(familiarDriverView);
			} else if (HAVE_FAMILIAR_DRIVER == familiar) {

				UiUtils.visible(familiarDriverView);
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.logout:
			logout();
			break;
		case R.id.account_level_layout:
			goLevel();
			break;
		case R.id.account_level_icon:
			goUI(LevelUI.class);
			break;
		case R.id.account_send_addr_layout:
			goUI(CommonSendAddrUI.class);
			break;
		case R.id.account_nickname_layout:
			goSetName();
			break;
		case R.id.account_personal_fortune_layout:
			goFortune();
			break;
		case R.id.account_common_addr_layout:
			goMyCommonRoute();
			break;
		case R.id.account_familiar_driver_layout:
			goMyFamiliarDriver();
			break;
		case R.id.titlebarButtonL:
			finish();
			break;
		case R.id.titlebarTV:
			// The fifth and later taps show the user id.
			clickTime++;
			if (clickTime >= BACK_DOOR_TIME) {
				toast(KpSession.getInstance().getOnlineUserId());
			}
		// The titlebarTV case has no break and falls into default, which only breaks.
		default:
			break;
		}
	}

	/**
	 * 我的常用地址
	 */
	private void goMyCommonRoute() {
		Intent intent = new Intent(context, MyCommonRouteUI.class);
		// The from extra tells the route list that this account screen opened it.
		intent.putExtra("from", MyCommonRouteEntry.FROM_ACCOUNT);
		startActivity(intent);

	}

	/**
	 * 常驻司机
	 */
	private void goMyFamiliarDriver() {
		Intent intent = new Intent(context, MyFamiliarDriverUI.class);
		intent.putExtra("from", MyFamiliarDriverEntry.FROM_ACCOUNT);
		startActivity(intent);
	}

	/**
	 * 用户等级规则
	 */
	private void goLevel() {
		String title = getString(R.string.level_rule);
		// The level rules are a web page under ServerConfigs.WEB_URL, shown in WebUI with the
		// given title.
		String url = ServerConfigs.WEB_URL + "cstmlevel.jsp";
		Intent intent = new Intent(context, WebUI.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * 设置昵称
	 */
	private void goSetName() {
		Intent intent = new Intent(context, NameSettingUI.class);
		startActivity(intent);
	}

	/**
	 * 个人财富
	 */
	private void goFortune() {
		Intent intent = new Intent(context, FortuneUI.class);
		startActivity(intent);

	}

	/**
	 * 退出当前账号
	 */
	private void logout() {
		// Order: the account is logged out before LoginUI starts, and LogoutEvent is posted only
		// after finish has been called.
		AccountManager.getInstance().logout();
		startActivity(new Intent(this, LoginUI.class));
		finish();
		EventBus.getDefault().post(new LogoutEvent());
	}

}
