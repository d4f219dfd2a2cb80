/*
 * Collects feedback text, keeps a characters-left line under the box, and submits the text with
 * the online name through AdviceManager. The result comes back as an AdviceEvent on the main
 * thread through EventBus. The screen registers in onCreate and unregisters in onDestroy. A
 * progress dialog covers the request.
 */
package com.kp56.c.ui.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.utils.common.StringUtils;
import com.kp56.biz.account.AdviceManager;
import com.kp56.c.R;
import com.kp56.events.account.AdviceEvent;
import com.kp56.net.KpSession;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

public class AdviceUI extends BaseUI implements View.OnClickListener {

	/**
	 * This value only shapes the reminder text; no limit is applied to the input in this class.
	 */
	private int maxLength = 250;
	private int restLength = 0;
	private TextView tvAdviceTitle;
	private ImageView ivAdviceBack;
	private EditText etAdviceContent;
	private TextView tvAdviceContentRemind;
	private Button btnSubmitAdvice;

	private String advice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice);
		// The keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
		EventBus.getDefault().register(this);
	}

	public void initViews() {
		tvAdviceTitle = (TextView) findViewById(R.id.titlebarTV);
		tvAdviceTitle.setText(R.string.advice_for_coolclient);
		ivAdviceBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivAdviceBack.setOnClickListener(this);

		etAdviceContent = (EditText) findViewById(R.id.advice_content);
		etAdviceContent.addTextChangedListener(textWatcher);
		tvAdviceContentRemind = (TextView) findViewById(R.id.advice_content_remind);
		// Before any typing, the reminder shows maxLength for both values, so it reads 250 of 250.
		tvAdviceContentRemind.setText(getString(R.string.advice_content_remind, maxLength, maxLength));
		btnSubmitAdvice = (Button) findViewById(R.id.btn_submit_advice);
		btnSubmitAdvice.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(AdviceEvent event) {
		closeNetProgressDlg();
		// The dialog closes for every result, but only status 0 toasts success and closes the
		// screen; any other status leaves the text in place for another try.
		if (event.status == 0) {
			toast(R.string.submit_success);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_submit_advice:
			advice();
			break;
		case R.id.titlebarButtonL:
			finish();
			break;
		}
	}

	private void advice() {
		advice = etAdviceContent.getText().toString();
		if (StringUtils.isEmpty(advice)) {
			toast(R.string.input_advice);
		} else {
			String name = KpSession.getInstance().getOnlineName();
			// The dialog shows only when submitAdvice returns true, so a request that never
			// started leaves no dialog waiting for an event.
			if (AdviceManager.getInstance().submitAdvice(name, advice)) {
				showNetProgressDlg();
			}
		}
	}

	TextWatcher textWatcher = new TextWatcher() {

		private CharSequence charS;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// afterTextChanged overwrites this raw text at once during the same edit.
			tvAdviceContentRemind.setText(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			charS = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The count uses the sequence held from beforeTextChanged. With maxLength 250 and a
			// length of 10, it shows 240; beyond 250 characters the figure turns negative.
			restLength = maxLength - charS.length();
			tvAdviceContentRemind.setText(getString(R.string.advice_content_remind, restLength, maxLength));
		}
	};
}
