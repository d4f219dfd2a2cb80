package com.kp56.c.ui.widget;

import android.content.Context;
import android.text.InputType;

import com.jframe.utils.common.StringUtils;
import com.kp56.c.R;

/**
 * Asks for a driver's phone number to add as a familiar driver. The caller sends it.
 */
public class AddFamiliarDriverDialog extends BaseDialog {

	private AddFamiliarDriverDialog(Context context) {
		super(context, R.layout.dlg_input, R.string.dlg_add_familiar_driver);
		initInput(R.string.dlg_hint_driver_phone, InputType.TYPE_CLASS_PHONE);
	}

	public String getInputPhone() {
		return getInput();
	}

	/** Empties the phone field before the reused dialog is shown again. */
	public void setPhone() {
		setInput("");
		input.requestFocus();
	}

	@Override
	protected boolean checkInput() {
		if (!StringUtils.isPhone(getInput())) {
			toast(R.string.dlg_invalid_driver_phone);
			return false;
		}
		return true;
	}

	public static class Builder extends BaseDialog.Builder<AddFamiliarDriverDialog, Builder> {
		public Builder(Context context) {
			super(context);
		}

		@Override
		AddFamiliarDriverDialog newDialog(Context context) {
			return new AddFamiliarDriverDialog(context);
		}
	}
}
