/*
 * Screen where the user enters an account name. With the "force" extra it hides the back button,
 * blocks the back key with a toast and keeps the tips text. Otherwise it prefills the current name
 * and lets the user leave. onConfirm checks that the name is not empty and not longer than the
 * configured maximum, then sends it. On a successful UpdCstmEvent the name is recorded in the
 * session, also saved into the stored customer info when not forced, and the screen returns 0 and
 * finishes.
 */
package com.kp56.c.ui.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.biz.account.CstmInfoHelper;
import com.kp56.c.events.account.UpdCstmEvent;
import com.kp56.c.model.account.CstmInfo;
import com.kp56.net.KpSession;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

public class NameSettingUI extends BaseUI implements View.OnClickListener {
	private boolean force;
	private EditText etUserName;
	/**
	 * Maximum length from resources, compared with String.length, which counts UTF-16 chars.
	 */
	private int nameMaxChr;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Read before initViews, because initViews branches on it.
		force = getIntent().getBooleanExtra("force", false);
		initViews();
		nameMaxChr = getResources().getInteger(R.integer.acct_name_max_chr);
		
		EventBus.getDefault().register(this);
	}
	
	private void initViews() {
		setContentView(R.layout.name_setting);
		TextView tvTitle = (TextView) findViewById(R.id.titlebarTV);
		tvTitle.setText(R.string.title_input_username);
		etUserName = (EditText) findViewById(R.id.input_username);
		
		if(force) {
			UiUtils.gone(findViewById(R.id.titlebarButtonL));
		} else {
			// titlebar - back
			findViewById(R.id.titlebarButtonL).setOnClickListener(this);
			UiUtils.gone(findViewById(R.id.username_tips));
			String name = KpSession.getInstance().getOnlineAccount().name;
			if(name != null) {
				etUserName.setText(name);
				etUserName.setSelection(name.length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.titlebarButtonL:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onConfirm(View v) {
		String name = etUserName.getText().toString();
		if(StringUtils.isEmpty(name)) {
			toast(R.string.hint_input_username);
		} else if(name.length() > nameMaxChr) {
			// Example: with a maximum of 10, an 11-char name shows the too-long toast with 10
			// filled in.
			toast(this.getString(R.string.account_name_too_long, nameMaxChr));
		} else {
			showNetProgressDlg();
			AccountManager.getInstance().forceSetUserName(name);
		}
	}

	public void onEventMainThread(UpdCstmEvent evt) {
		closeNetProgressDlg();
		// A non-zero status only closes the dialog, so the screen stays open for another try.
		if(evt.status == 0) {
			String name = etUserName.getText().toString();
			onNewName(name);
		}
	}
	
	private void onNewName(String name) {
		KpSession.getInstance().onNewName(name);
		
		if(!force) {
			CstmInfo info = (CstmInfo)KpSession.getInstance().getCstmInfo();
			if(info != null) {
				info.name = name;
				CstmInfoHelper.saveCstmInfo(info);
			}
		}
		setResult(0);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so a forced screen can only be left through a
		// successful confirm.
		if(KeyEvent.KEYCODE_BACK == keyCode && force) {
			toast(R.string.noti_input_username);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
