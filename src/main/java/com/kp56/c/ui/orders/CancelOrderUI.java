/*
 * Lets the user pick a reason from the cancel_reasons string array and cancel an order through
 * OrderManager. Tapping a row stores its index in selectIdx and redraws the list, so the inner
 * adapter moves the radio image. Tapping the last row also shows a free-text box. Submitting
 * builds the reason and, if the request is accepted, shows a progress dialog. The CancelOrderEvent
 * handler, registered on the EventBus from onCreate to onDestroy, closes that dialog and finishes
 * with a result code on success.
 */
package com.kp56.c.ui.orders;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.events.order.CancelOrderEvent;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

public class CancelOrderUI extends BaseUI implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText otherReasonView;

	private String[] reasons;

	private CancelOrderAdapter adapter;

	private ListView listView;

	private String orderId;

	/**
	 * Index of the chosen reason. The value -1 means nothing is chosen yet, and onConfirm turns it
	 * into a null reason.
	 */
	private int selectIdx = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		orderId = getIntent().getStringExtra("orderId");
		initViews();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initViews() {
		// Loaded before the adapter is built, because the adapter's count and rows read this
		// array.
		reasons = getResources().getStringArray(R.array.cancel_reasons);
		setContentView(R.layout.cancel_order);
		((TextView) findViewById(R.id.titlebarTV)).setText(R.string.cancel_order);
		findViewById(R.id.titlebarButtonL).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		otherReasonView = (EditText) findViewById(R.id.other_reason_view);
		listView = (ListView) findViewById(R.id.list_reason);
		listView.setOnItemClickListener(this);
		adapter = new CancelOrderAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectIdx = position;
		// Redraws every row so that getView moves the radio image to the new index.
		adapter.notifyDataSetChanged();
		// With four reasons, for example, only position 3 shows the text box, and positions 0 to 2
		// hide it again.
		if (reasons.length - 1 == selectIdx) {
			UiUtils.visible(otherReasonView);
		} else {
			UiUtils.gone(otherReasonView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarButtonL:
			onBackPressed();
			break;
		case R.id.btn_submit:
			onConfirm();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Leaving by back or by the title-bar button reports RESULT_OK, so the caller can tell it
		// apart from a completed cancel.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	private void onConfirm() {
		String reason;
		if (-1 == selectIdx) {
			reason = null;
		} else if (reasons.length - 1 == selectIdx) {
			// For the last row, typed text takes precedence. If the box is empty, the row's own
			// label is sent instead.
			reason = otherReasonView.getText().toString();
			if (StringUtils.isEmpty(reason)) {
				reason = reasons[selectIdx];
			}
		} else {
			reason = reasons[selectIdx];
		}
		// The progress dialog shows only when cancelOrder returns true, and onEventMainThread
		// closes it.
		if (OrderManager.getInstance().cancelOrder(orderId, reason)) {
			showNetProgressDlg();
		}
	}

	private class CancelOrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reasons.length;
		}

		@Override
		public Object getItem(int position) {
			return reasons[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.cancel_reason_item, null);
				holder = new ViewHolder();
				holder.reasonView = (TextView) convertView.findViewById(R.id.reason_view);
				holder.radioView = (ImageView) convertView.findViewById(R.id.radio_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.reasonView.setText(reasons[position]);
			// Each recycled row re-reads selectIdx, so only the selected position shows radio_yes
			// and a reused view never keeps an old tick.
			if (CancelOrderUI.this.selectIdx == position) {
				holder.radioView.setImageResource(R.drawable.radio_yes);
			} else {
				holder.radioView.setImageResource(R.drawable.radio_no);
			}
			return convertView;
		}

	}

	private class ViewHolder {
		private TextView reasonView;
		private ImageView radioView;
	}

	public void onEventMainThread(CancelOrderEvent event) {
		closeNetProgressDlg();
		if (event.status == 0) {
			// Status 0 means success. The view id btn_dialog_cancel_order is reused as the result
			// code. Any other status just closes the dialog and leaves the screen open for another
			// try.
			setResult(R.id.btn_dialog_cancel_order);
			finish();
		}
	}

}
