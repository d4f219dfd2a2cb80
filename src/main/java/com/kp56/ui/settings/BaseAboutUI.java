package com.kp56.ui.settings;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.ui.WebUI;
import com.jframe.utils.device.DeviceUtils;
import com.kp56.biz.update.AppUpdManager;
import com.kp56.c.R;
import com.kp56.ui.BaseUI;

/**
 * About screen: version, update check, sharing the app, advice, the usage notice and a call to
 * customer service.
 */
public abstract class BaseAboutUI extends BaseUI {

	protected ImageView ivAboutBack;
	protected TextView tvVersionName;
	protected ImageView btnCallService;

	/** Text shared when the app is recommended. */
	protected abstract String getShareContent();

	/** Page of the usage notice. */
	protected abstract String getNoticeUrl();

	/** Finds the title bar and sets its title. */
	protected void initCommViews() {
		ivAboutBack = (ImageView) findViewById(R.id.titlebarButtonL);
		((TextView) findViewById(R.id.titlebarTV)).setText(R.string.fw_about_us);
	}

	/** Checks for a newer version, saying so when there is none. */
	protected void checkAppVersion() {
		AppUpdManager.checkAppVersion(true);
	}

	protected void goShareApp() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, getShareContent());
		startActivity(Intent.createChooser(send, getString(R.string.fw_share_to)));
	}

	protected void goAdvice(Class<?> adviceUI) {
		if (!isNeedLogin()) {
			goUI(adviceUI);
		}
	}

	protected void goNotice() {
		Intent intent = new Intent(this, WebUI.class);
		intent.putExtra("title", getString(R.string.fw_notice_for_use));
		intent.putExtra("url", getNoticeUrl());
		startActivity(intent);
	}

	protected void callService() {
		DeviceUtils.dial(getString(R.string.fw_service_phone));
	}
}
