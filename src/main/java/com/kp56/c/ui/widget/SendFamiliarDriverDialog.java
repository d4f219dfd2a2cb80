package com.kp56.c.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.kp56.c.R;

/**
 * Asked before sending an order when the user has familiar drivers: OK picks familiar drivers to
 * push the order to, the other button sends it to all drivers. The caller dismisses.
 */
public class SendFamiliarDriverDialog extends BaseDialog {

	private SendFamiliarDriverDialog(Context context) {
		super(context, R.layout.dlg_message, R.string.dlg_send_order);
		setButtonText(R.string.dlg_choose_familiar_driver, R.string.dlg_send_to_all);
	}

	public static class Builder {
		private final Context context;
		private DialogInterface.OnClickListener positive;
		private DialogInterface.OnClickListener negative;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positive = listener;
			return this;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negative = listener;
			return this;
		}

		public SendFamiliarDriverDialog create() {
			SendFamiliarDriverDialog dlg = new SendFamiliarDriverDialog(context);
			dlg.setListeners(positive, negative);
			return dlg;
		}
	}
}
