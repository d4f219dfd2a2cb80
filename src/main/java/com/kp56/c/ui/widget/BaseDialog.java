package com.kp56.c.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kp56.c.R;

/**
 * Common part of the app's dialogs: a layout with a title (dlg_title), optional input (dlg_input)
 * and the button row of dlg_buttons. OK calls the positive listener only when checkInput passes;
 * the caller decides whether to dismiss. Cancel calls the negative listener, or dismisses when
 * there is none.
 */
abstract class BaseDialog extends Dialog implements View.OnClickListener {
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	protected EditText input;

	BaseDialog(Context context, int layoutId, int titleId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setTitleText(titleId);
		input = (EditText) findViewById(R.id.dlg_input);
		View ok = findViewById(R.id.dlg_btn_ok);
		if (ok != null) {
			ok.setOnClickListener(this);
		}
		findViewById(R.id.dlg_btn_cancel).setOnClickListener(this);
	}

	void setListeners(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		this.positiveListener = positive;
		this.negativeListener = negative;
	}

	void setTitleText(int titleId) {
		((TextView) findViewById(R.id.dlg_title)).setText(titleId);
	}

	void setButtonText(int okId, int cancelId) {
		((Button) findViewById(R.id.dlg_btn_ok)).setText(okId);
		((Button) findViewById(R.id.dlg_btn_cancel)).setText(cancelId);
	}

	/** Hint and input type of the single input field. */
	void initInput(int hintId, int inputType) {
		input.setHint(hintId);
		input.setInputType(inputType);
	}

	@Override
	public void onClick(View v) {
		if (R.id.dlg_btn_ok == v.getId()) {
			if (checkInput() && positiveListener != null) {
				positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
		} else if (R.id.dlg_btn_cancel == v.getId()) {
			if (negativeListener != null) {
				negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			} else {
				dismiss();
			}
		}
	}

	/** Checked before the positive listener runs; shows its own message when it fails. */
	protected boolean checkInput() {
		return true;
	}

	protected void toast(int resId) {
		Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	protected String getInput() {
		return input.getText().toString().trim();
	}

	protected void setInput(String text) {
		input.setText(text == null ? "" : text);
		input.setSelection(input.length());
	}

	/**
	 * Builder of a dialog with OK and cancel listeners; each dialog's own Builder names the dialog
	 * it makes.
	 */
	abstract static class Builder<D extends BaseDialog, B extends Builder<D, B>> {
		private final Context context;
		private DialogInterface.OnClickListener positive;
		private DialogInterface.OnClickListener negative;

		Builder(Context context) {
			this.context = context;
		}

		@SuppressWarnings("unchecked")
		public B setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positive = listener;
			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negative = listener;
			return (B) this;
		}

		abstract D newDialog(Context context);

		public D create() {
			D dlg = newDialog(context);
			dlg.setListeners(positive, negative);
			return dlg;
		}
	}

	/** A positive amount in yuan with at most two decimals, e.g. "12" or "12.50". */
	static boolean isMoney(String s) {
		return s != null && s.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(s) > 0;
	}
}
