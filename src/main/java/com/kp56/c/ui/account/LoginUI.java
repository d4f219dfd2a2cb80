/*
 * Login screen built on BaseLoginUI. It prefills the phone field with the saved phone and routes
 * clicks to the inherited actions: request a password, toggle or open the agreement, and log in. A
 * successful LoginEvent either opens the forced name-setting screen, for a new account or one
 * without a user name, or finishes at once. When the name screen returns result 0, this screen
 * finishes too. Both finishing paths start a customer-info query and return result code 0 to
 * whoever opened login.
 */
package com.kp56.c.ui.account;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.utils.common.StringUtils;
import com.kp56.biz.account.BaseAccountManager;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.events.account.LoginEvent;
import com.kp56.net.KpSession;
import com.kp56.ui.account.BaseLoginUI;

public class LoginUI extends BaseLoginUI {
	
	// ======================================================
	//  attributes
	// ======================================================
	
	private final int GO_SETTING_NAME = 11;
	
	// ======================================================
	//  override BaseUI 
	// ======================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initViews();
	}
	
	public void initViews() {
		// init titlebar
		findViewById(R.id.titlebarButtonL).setOnClickListener(this); // back
		
		// init others
		etPhone = (EditText) findViewById(R.id.login_phonenum);
		phone = KpSession.getInstance().getSavedPhone();
		if(!StringUtils.isEmpty(phone)) {
			etPhone.setText(phone);
			// Puts the cursor after the saved number so the user can keep typing or correct its
			// end.
			etPhone.setSelection(phone.length());
		}
		btnGetPwd = (TextView) findViewById(R.id.get_password);
		etPwd = (EditText) findViewById(R.id.login_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		ivCheck = (ImageView) findViewById(R.id.license_agreement_check);
		tvLicense = (TextView) findViewById(R.id.license_agreement);
		// ORs the underline flag into the existing paint flags, so the flags already set stay in
		// place.
		tvLicense.setPaintFlags(tvLicense.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		btnGetPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		ivCheck.setOnClickListener(this);
		tvLicense.setOnClickListener(this);
	}
	
	// ======================================================
	//  override OnClickListener 
	// ======================================================
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.titlebarButtonL:
			onBackPressed();  // back
			break;
		case R.id.get_password:
			getOtp();
			break;
		case R.id.license_agreement_check:
			onCheckClick();
			break;
		case R.id.license_agreement:
			goLicenseAgreement();
			break;
		case R.id.btn_login:
			doLogin();
			break;
		}
	}
	
	// ======================================================
	//  EventBus
	// ======================================================
	
	public void onEventMainThread(LoginEvent evt) {
		// Events with MODE_AUTO are ignored completely, and they leave the progress dialog open.
		// Every other mode closes the dialog before the status is checked.
		if(LoginEvent.MODE_AUTO != evt.mode) {
			closeNetProgressDlg();
		} else {
			return;
		}
		if(evt.status == 0) {
			// For example, status 0 with newFlag 1 goes to name setting even when a user name is
			// present. Status 0 with newFlag 0 and an empty name also goes there. A non-zero
			// status leaves the screen open with the dialog closed.
			if(1 == evt.newFlag || StringUtils.isEmpty(evt.userName)) {
				goSettingName();
			} else {
				onLoginDone();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// after settingname, go to home
		if(GO_SETTING_NAME == requestCode && resultCode == 0) {
			onLoginDone();
		}
	}
	
	// ======================================================
	//  common methods 
	// ======================================================
	
	private void goSettingName() {
		Intent it = new Intent(this, NameSettingUI.class);
		// With force set, NameSettingUI hides its back button and swallows the back key, so the
		// user has to enter a name before returning here.
		it.putExtra("force", true);
		startActivityForResult(it, GO_SETTING_NAME);
	}
	
	private void onLoginDone() {
		// Starts the customer-info query first, then hands result 0 back to the caller and closes
		// the login screen.
		AccountManager.getInstance().queryCstmInfo();
		setResult(0);
		finish();
	}

	@Override
	protected BaseAccountManager getAccountManager() {
		return AccountManager.getInstance();
	}
}
