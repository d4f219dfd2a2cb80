/*
 * Collects a receiver's name and phone in two fields of its own layout, prefilled by setReceiver,
 * and checks them before the OK listener runs.
 */
package com.kp56.c.ui.widget;

import android.content.Context;
import android.widget.EditText;

import com.jframe.utils.common.StringUtils;
import com.kp56.c.R;

/**
 * Asks for the receiver's name and phone. Both are required and the phone must be valid.
 */
public class InputReceiverDialog extends BaseDialog {
	private final EditText etName;
	private final EditText etPhone;

	private InputReceiverDialog(Context context) {
		super(context, R.layout.dlg_input_receiver, R.string.dlg_input_receiver);
		etName = (EditText) findViewById(R.id.dlg_receiver_name);
		etPhone = (EditText) findViewById(R.id.dlg_receiver_phone);
	}

	public void setReceiver(String name, String phone) {
		etName.setText(name == null ? "" : name);
		etPhone.setText(phone == null ? "" : phone);
		// The cursor goes to the end of the name, the first field.
		etName.setSelection(etName.length());
	}

	public String getName() {
		// Trimmed, so a name made only of spaces counts as empty.
		return etName.getText().toString().trim();
	}

	public String getPhone() {
		return etPhone.getText().toString().trim();
	}

	@Override
	protected boolean checkInput() {
		// Emptiness is checked first, so a blank field gets the missing-input message rather than
		// the invalid-phone one.
		if (StringUtils.isEmpty(getName()) || StringUtils.isEmpty(getPhone())) {
			toast(R.string.dlg_invalid_receiver);
			return false;
		}
		if (!StringUtils.isPhone(getPhone())) {
			toast(R.string.dlg_invalid_receiver_phone);
			return false;
		}
		return true;
	}

	/**
	 * The generic Builder supplies the OK and cancel listeners; this one only builds the dialog.
	 */
	public static class Builder extends BaseDialog.Builder<InputReceiverDialog, Builder> {
		public Builder(Context context) {
			super(context);
		}

		@Override
		InputReceiverDialog newDialog(Context context) {
			return new InputReceiverDialog(context);
		}
	}
}
