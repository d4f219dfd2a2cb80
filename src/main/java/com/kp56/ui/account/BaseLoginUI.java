package com.kp56.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.ui.WebUI;
import com.jframe.utils.common.StringUtils;
import com.kp56.biz.account.BaseAccountManager;
import com.kp56.c.R;
import com.kp56.cfg.ServerConfigs;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

/**
 * Login by phone and a one-time password sent by SMS. Nothing is sent unless the licence is
 * ticked and the phone number is valid.
 */
public abstract class BaseLoginUI extends BaseUI implements View.OnClickListener {

	private static final long OTP_WAIT_MS = 60 * 1000;

	protected EditText etPhone;
	protected EditText etPwd;
	protected TextView btnGetPwd;
	protected Button btnLogin;
	protected ImageView ivCheck;
	protected TextView tvLicense;
	protected String phone;

	private boolean licenseChecked = true;
	private CountDownTimer otpTimer;

	protected abstract BaseAccountManager getAccountManager();

	/** Listens for the login result (the app's onEventMainThread(LoginEvent)) while the screen lives. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		showCheck();
	}

	/** Asks the server to send a one-time password to the phone. */
	protected void getOtp() {
		if (checkInput() && getAccountManager().requestOtp(phone)) {
			startOtpCountDown();
		}
	}

	/** Ticks or unticks the licence agreement. */
	protected void onCheckClick() {
		licenseChecked = !licenseChecked;
		showCheck();
	}

	protected void goLicenseAgreement() {
		Intent intent = new Intent(this, WebUI.class);
		intent.putExtra("title", getString(R.string.fw_license_agreement));
		intent.putExtra("url", ServerConfigs.WEB_URL + "license.jsp");
		startActivity(intent);
	}

	protected void doLogin() {
		if (!checkInput()) {
			return;
		}
		if (getAccountManager().login(phone, etPwd.getText().toString().trim())) {
			showNetProgressDlg();
		}
	}

	/** The licence must be ticked and the phone valid; otherwise says why and returns false. */
	private boolean checkInput() {
		phone = etPhone.getText().toString().trim();
		if (!licenseChecked) {
			toast(R.string.fw_agree_license_first);
			return false;
		}
		if (!StringUtils.isPhone(phone)) {
			toast(R.string.fw_invalid_phone);
			return false;
		}
		return true;
	}

	private void showCheck() {
		if (ivCheck != null) {
			ivCheck.setImageResource(licenseChecked ? R.drawable.fw_check_on : R.drawable.fw_check_off);
		}
	}

	private void startOtpCountDown() {
		btnGetPwd.setEnabled(false);
		otpTimer = new CountDownTimer(OTP_WAIT_MS, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnGetPwd.setText(getString(R.string.fw_otp_countdown, (int) ((millisUntilFinished + 999) / 1000)));
			}

			@Override
			public void onFinish() {
				btnGetPwd.setEnabled(true);
				btnGetPwd.setText(R.string.fw_get_otp_again);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		if (otpTimer != null) {
			otpTimer.cancel();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
