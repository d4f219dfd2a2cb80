/*
 * Shows a numeric input dialog for an order's new price. The typed text is read back through
 * getInputPrice, and checkInput rejects it with a toast unless isMoney accepts it. The constructor
 * is private, so instances come only from Builder.newDialog.
 */
package com.kp56.c.ui.widget;

import android.content.Context;
import android.text.InputType;

import com.kp56.c.R;

/**
 * Asks for a new price of an order, prefilled with the current one. The caller sends it.
 */
public class ModifyPriceDialog extends BaseDialog {

	private ModifyPriceDialog(Context context) {
		super(context, R.layout.dlg_input, R.string.dlg_modify_price);
		// The number keyboard with the decimal flag but no signed flag offers digits and a point
		// only.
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
		// Any text isMoney refuses, including an empty field, shows the invalid-price toast and
		// returns false.
		if (!isMoney(getInput())) {
			toast(R.string.dlg_invalid_price);
			return false;
		}
		return true;
	}

	public static class Builder extends BaseDialog.Builder<ModifyPriceDialog, Builder> {
		public Builder(Context context) {
			super(context);
		}

		@Override
		ModifyPriceDialog newDialog(Context context) {
			return new ModifyPriceDialog(context);
		}
	}
}
