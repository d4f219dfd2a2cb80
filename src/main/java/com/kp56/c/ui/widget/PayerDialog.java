/*
 * Shows a list of payers taken from a string array resource, and passes item clicks to the
 * caller's listener. List position follows array order, so position 0 is the sender and 1 is the
 * receiver.
 */
package com.kp56.c.ui.widget;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kp56.c.R;

/**
 * Lets the user pick who pays the fee: position 0 the sender, 1 the receiver.
 */
public class PayerDialog extends BaseDialog {
	private final ListView listView;

	private PayerDialog(Context context) {
		super(context, R.layout.dlg_list, R.string.dlg_select_payer);
		listView = (ListView) findViewById(R.id.dlg_list);
		// Each array entry becomes one row in dlg_list_item, in resource order.
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.dlg_list_item,
				context.getResources().getStringArray(R.array.dlg_payers)));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Each call builds a new dialog; unlike the other dialogs, this Builder has no shared
		 * base.
		 */
		public PayerDialog create() {
			return new PayerDialog(context);
		}
	}
}
