package com.kp56.c.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;

import com.kp56.c.R;

/**
 * Asks for a new price of an order, prefilled with the current one. The caller sends it.
 */
public class ModifyPriceDialog extends BaseDialog {

	private ModifyPriceDialog(Context context) {
		super(context, R.layout.dlg_input, R.string.dlg_modify_price);
		initInput(R.string.dlg_hint_price, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	public void setPrice(String price) {
		setInput(price);
	}

	public String getInputPrice() {
		return getInput();
	}

	@Override
	protected boolean checkInput() {
		if (!isMoney(getInput())) {
			toast(R.string.dlg_invalid_price);
			return false;
		}
		return true;
	}

	public static class Builder {
		private final Context context;
		private DialogInterface.OnClickListener positive;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positive = listener;
			return this;
		}

		public ModifyPriceDialog create() {
			ModifyPriceDialog dlg = new ModifyPriceDialog(context);
			dlg.setListeners(positive, null);
			return dlg;
		}
	}
}
