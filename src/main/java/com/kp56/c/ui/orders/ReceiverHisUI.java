/*
 * Shows the receiver history so the user can pick one entry. The list arrives as an int key in the
 * "receiverHis" extra and is looked up in IntentEx's store. Tapping a row puts that entry back
 * into IntentEx under its hashCode and returns the key in "selectReceiveHis" with result code 0.
 * The title button and the back key both finish with RESULT_OK and no data.
 */
package com.kp56.c.ui.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jframe.lifecycle.IntentEx;
import com.kp56.c.R;
import com.kp56.c.model.addr.AddressHis;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ReceiverHisUI extends BaseUI implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ReceiverHisAdapter adapter;

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	private void initViews() {
		setContentView(R.layout.receiver_his);

		((TextView) findViewById(R.id.titlebarTV)).setText(R.string.receiver_his);
		findViewById(R.id.titlebarButtonL).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.lv_receiver_his);
		adapter = new ReceiverHisAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showContent();
	}

	private void showContent() {
		// If the extra is missing, the key defaults to 0.
		int hashCode = getIntent().getIntExtra("receiverHis", 0);
		@SuppressWarnings("unchecked")
		List<AddressHis> his = (List<AddressHis>) IntentEx.get(hashCode);
		adapter.setHis(his);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebarButtonL:
				onKeyBack();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddressHis addressHis = (AddressHis) parent.getAdapter().getItem(position);
		// The entry is stored under its hashCode, and the caller must look it up with the same int
		// it receives in the extra.
		IntentEx.put(addressHis.hashCode(), addressHis);

		Intent intent = new Intent();
		intent.putExtra("selectReceiveHis", addressHis.hashCode());
		setResult(0, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onKeyBack sets the result and finishes, and the default key handling still runs
		// afterward.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onKeyBack() {
		setResult(Activity.RESULT_OK);
		finish();
	}
}
