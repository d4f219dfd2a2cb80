/*
 * Lets the user write a complaint about the order whose id came in the launching Intent and submit
 * it through AccountManager. The user can also dial customer service from the title-bar menu. A
 * TextWatcher keeps a remaining-characters hint under the input. Submission shows a progress
 * dialog when AccountManager accepts the request. The ComplainEvent handler, subscribed from
 * onCreate to onDestroy, closes that dialog and, on status 0, shows a success toast and finishes.
 */
package com.kp56.c.ui.orders;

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
import com.jframe.utils.common.UiUtils;
import com.jframe.utils.device.DeviceUtils;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.events.account.ComplainEvent;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

public class ComplainUI extends BaseUI implements View.OnClickListener {
	private TextView tvComplainTitle;
	private ImageView ivComplainBack;
	private TextView tvCallService;
	private EditText etComplainContent;
	private TextView tvComplainContentRemind;
	private Button btnSubmitComplaints;
	/**
	 * Character limit shown in the hint. The hint starts with this value as both the remaining
	 * count and the total.
	 */
	private int maxLength = 250;
	private int restLength = 0;
	private String complaints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain);

		// Keeps the keyboard closed when the screen opens, so it appears only after the user taps
		// the input box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
		EventBus.getDefault().register(this);
	}

	public void initViews() {
		tvComplainTitle = (TextView) findViewById(R.id.titlebarTV);
		tvComplainTitle.setText(R.string.complain);
		ivComplainBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivComplainBack.setOnClickListener(this);
		tvCallService = (TextView) findViewById(R.id.tv_right_menu);
		tvCallService.setOnClickListener(this);
		tvCallService.setText(R.string.call_service);
		UiUtils.visible(tvCallService);
		etComplainContent = (EditText) findViewById(R.id.complain_content);
		// Attached before the remind view is looked up. This works because the watcher fires only
		// on later edits, when that field is already set.
		etComplainContent.addTextChangedListener(textWatcher);
		tvComplainContentRemind = (TextView) findViewById(R.id.complain_content_remind);
		tvComplainContentRemind.setText(getString(R.string.advice_content_remind, maxLength, maxLength));
		btnSubmitComplaints = (Button) findViewById(R.id.btn_submit_complaints);
		btnSubmitComplaints.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 电话客服
		case R.id.tv_right_menu:
			// Dials the fixed service number through DeviceUtils.
			callService();
			break;
		// 提交投诉信息
		case R.id.btn_submit_complaints:
			complain();
			break;
		case R.id.titlebarButtonL:
			finish();
			break;
		}
	}

	private void callService() {
		String num = "4001234567";
		DeviceUtils.dial(num);
	}

	private void complain() {
		complaints = etComplainContent.getText().toString();
		// Empty input is refused with a toast, and no request is sent.
		if (StringUtils.isEmpty(complaints)) {
			toast(R.string.input_complaints);
		} else {
			// Read at submit time. A missing extra gives a null id, which is passed on to
			// complain.
			String orderId = getIntent().getStringExtra("orderId");
			// The progress dialog opens only when complain returns true, and onEventMainThread
			// closes it.
			if (AccountManager.getInstance().complain(orderId, complaints, 1)) {
				showNetProgressDlg();
			}
		}
	}

	TextWatcher textWatcher = new TextWatcher() {
		private CharSequence charS;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			tvComplainContentRemind.setText(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			charS = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			restLength = maxLength - charS.length();
			// Runs after onTextChanged and overwrites the text set there, so the hint ends up
			// showing the formatted counts.
			tvComplainContentRemind.setText(getString(R.string.advice_content_remind, restLength,
					maxLength));
		}
	};


	public void onEventMainThread(ComplainEvent event) {
		closeNetProgressDlg();
		// Any status other than 0 only closes the dialog and keeps the typed text on screen for
		// another try.
		if (event.status == 0) {
			toast(R.string.complain_success);
			finish();
		}
	}
}
