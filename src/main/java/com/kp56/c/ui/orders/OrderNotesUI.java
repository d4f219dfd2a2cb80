/*
 * Edits an order note. The screen opens with the note passed in the "orderNotes" extra and shows a
 * remaining-characters hint against a budget of 50 as the user types. Confirming returns the text
 * under the same extra with result code 0. The title-bar back button finishes without calling
 * setResult.
 */
package com.kp56.c.ui.orders;

import android.content.Intent;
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
import com.kp56.c.R;
import com.kp56.ui.BaseUI;

public class OrderNotesUI extends BaseUI implements View.OnClickListener{

	private ImageView ivOrderNotesBack;
	private Button btnConfirm;
	private TextView tvOrderNotesTitle;
	private TextView tvOrderNotesRemind;
	
	private EditText etOrderNotes;
	private String strOrderNotes;
	
	/**
	 * Used here only to build the hint text, together with restLength.
	 */
	private int maxLength = 50;
	private int restLength = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_notes);
		
		strOrderNotes = getIntent().getStringExtra("orderNotes");
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initViews();
	}
	public void initViews(){
		tvOrderNotesTitle = (TextView) findViewById(R.id.titlebarTV);
		tvOrderNotesTitle.setText(R.string.order_notes);
		
		ivOrderNotesBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivOrderNotesBack.setOnClickListener(this);
		
		etOrderNotes = (EditText) findViewById(R.id.et_order_notes);
		etOrderNotes.addTextChangedListener(textWatcher);
		
		tvOrderNotesRemind = (TextView) findViewById(R.id.order_notes_remind);
		// Before any text exists, the hint shows the full budget, 50 of 50. The prefill below goes
		// through the watcher added above, so the hint is recomputed for the existing note.
		tvOrderNotesRemind.setText(getString(R.string.advice_content_remind, maxLength, maxLength));
		
		if(!StringUtils.isEmpty(strOrderNotes)){
			etOrderNotes.setText(strOrderNotes);
			// Places the cursor after the prefilled note.
			etOrderNotes.setSelection(strOrderNotes.length());
		}
		
		btnConfirm = (Button) findViewById(R.id.btn_confirm_order_notes);
		btnConfirm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.titlebarButtonL:
			finish();
			break;
		case R.id.btn_confirm_order_notes:
			confirmOrderNotes();
			break;
		default:
			break;
		}
	}
	
	TextWatcher textWatcher = new TextWatcher() {
		private CharSequence charS;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The hint briefly shows the raw text, and afterTextChanged replaces it right away
			// with the count.
			tvOrderNotesRemind.setText(s);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			charS = s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The remaining count is 50 minus the length of the sequence captured in
			// beforeTextChanged; for example, 12 characters leave 38.
			restLength = maxLength - charS.length();
			tvOrderNotesRemind.setText(getString(R.string.advice_content_remind, restLength, maxLength));
		}
	};
	
	public void confirmOrderNotes(){
		strOrderNotes = etOrderNotes.getText().toString();
		
		Intent intent = new Intent();
		intent.putExtra("orderNotes", strOrderNotes);
		// Result code 0 is the value of RESULT_CANCELED; the note is carried in the intent's
		// "orderNotes" extra.
		setResult(0, intent);
		finish();
	}
}
