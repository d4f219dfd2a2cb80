package com.kp56.c.ui.widget;

import android.content.Context;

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

	public static class Builder extends BaseDialog.Builder<SendFamiliarDriverDialog, Builder> {
		public Builder(Context context) {
			super(context);
		}

		@Override
		SendFamiliarDriverDialog newDialog(Context context) {
			return new SendFamiliarDriverDialog(context);
		}
	}
}
