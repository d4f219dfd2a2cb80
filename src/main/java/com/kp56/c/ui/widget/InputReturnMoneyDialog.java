/*
 * Collects an amount in the single input field and accepts it only as a positive yuan amount.
 */
package com.kp56.c.ui.widget;

import android.content.Context;
import android.text.InputType;

import com.kp56.c.R;

/**
 * Asks for the return-receipt fee (回单费) of an order, prefilled with the current amount.
 */
public class InputReturnMoneyDialog extends BaseDialog {

	private InputReturnMoneyDialog(Context context) {
		super(context, R.layout.dlg_input, R.string.dlg_return_money);
		// The keyboard allows only digits and a decimal point; the format is still checked in
		// checkInput.
		initInput(R.string.dlg_hint_return_money, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	public void setMoney(String money) {
		setInput(money);
	}

	public String getInputMoney() {
		return getInput();
	}

	@Override
	protected boolean checkInput() {
		// For example, "12.5" passes, while "0", "12.505" and ".5" fail and show the message.
		if (!isMoney(getInput())) {
			toast(R.string.dlg_invalid_return_money);
			return false;
		}
		return true;
	}

	public static class Builder extends BaseDialog.Builder<InputReturnMoneyDialog, Builder> {
		public Builder(Context context) {
			super(context);
		}

		@Override
		InputReturnMoneyDialog newDialog(Context context) {
			return new InputReturnMoneyDialog(context);
		}
	}
}
