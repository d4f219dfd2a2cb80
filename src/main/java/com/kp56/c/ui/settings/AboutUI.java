/*
 * Builds the about screen with a version line and clickable rows for update check, recommending
 * the app, feedback, usage notice and calling service. One click handler routes each row to an
 * inherited action or to the share-activity or feedback screen. Two overridden hooks supply the
 * share text and the notice page address.
 */
package com.kp56.c.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.utils.device.SystemUtils;
import com.kp56.c.R;
import com.kp56.c.common.ConfigDataHelper;
import com.kp56.c.ui.activity.ShareActivityUI;
import com.kp56.cfg.ServerConfigs;
import com.kp56.ui.settings.BaseAboutUI;

public class AboutUI extends BaseAboutUI implements View.OnClickListener {

	public static final int NOT_HAVE_SHARE_ACTIVITY = 0;
	public static final int HAVE_SHARE_ACTIVITY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initViews();
	}

	public void initViews() {
		initCommViews();
		ivAboutBack.setOnClickListener(this);
		tvVersionName = (TextView) findViewById(R.id.version_name);
		// The version line fills the version_name format with the app name and the version from
		// SystemUtils.
		tvVersionName.setText(getString(R.string.version_name, getString(R.string.app_name), SystemUtils.getAppVersion()));
		btnCallService = (ImageView) findViewById(R.id.btn_call_service);
		btnCallService.setOnClickListener(this);

		findViewById(R.id.check_update).setOnClickListener(this);
		findViewById(R.id.recommend_coolclient).setOnClickListener(this);
		findViewById(R.id.advice_for_coolclient).setOnClickListener(this);
		findViewById(R.id.notice_for_use).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.check_update:
			checkAppVersion();
			break;
		case R.id.recommend_coolclient:
			goShare();
			break;
		case R.id.advice_for_coolclient:
			goAdvice(AdviceUI.class);
			break;
		case R.id.notice_for_use:
			goNotice();
			break;
		case R.id.btn_call_service:
			callService();
			break;
		case R.id.titlebarButtonL:
			onBackPressed();
			break;
		}
	}

	private void goShare() {
		// When the config flag equals HAVE_SHARE_ACTIVITY, the share-activity screen opens only if
		// isNeedLogin returns false. Any other flag value falls back to the inherited app share.
		if (HAVE_SHARE_ACTIVITY == ConfigDataHelper.share) {
			if (!isNeedLogin()) {
				goShareActivity();
			}
		} else {
			goShareApp();
		}
	}

	private void goShareActivity() {
		Intent intent = new Intent(context, ShareActivityUI.class);
		startActivity(intent);
	}

	@Override
	protected String getShareContent() {
		// The download page address is appended directly after the recommend text, with nothing
		// between them.
		return getString(R.string.recommend_content) + ServerConfigs.APP_DOWNLOAD_PAGE;
	}

	@Override
	protected String getNoticeUrl() {
		// This is plain concatenation, so WEB_URL must end with its own separator for the page
		// path to join correctly.
		return ServerConfigs.WEB_URL + "cstmnotice.jsp";
	}
}
