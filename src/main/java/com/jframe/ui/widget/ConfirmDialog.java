/*
 * A dialog made only through Builder, which passes its context to the private constructor and
 * copies both listeners in. The constructor inflates fw_confirm_dialog and routes both buttons to
 * onClick, which picks the listener for the button that was clicked. Texts are set after create
 * through the setters.
 */
package com.jframe.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kp56.c.R;

/**
 * Dialog with a title, a message and a confirm and a cancel button. A button without a listener
 * just closes the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private TextView contentView;
	private Button btnOk;
	private Button btnCancel;
	private DialogInterface.OnClickListener positiveLsn;
	private DialogInterface.OnClickListener negativeLsn;

	private ConfirmDialog(Context context) {
		super(context);
		// The window feature must be requested before setContentView or the platform throws; it
		// removes the system title bar so the layout's own title view shows instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fw_confirm_dialog);
		titleView = (TextView) findViewById(R.id.fw_dlg_title);
		contentView = (TextView) findViewById(R.id.fw_dlg_content);
		btnOk = (Button) findViewById(R.id.fw_dlg_ok);
		btnCancel = (Button) findViewById(R.id.fw_dlg_cancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		boolean ok = v == btnOk;
		DialogInterface.OnClickListener lsn = ok ? positiveLsn : negativeLsn;
		if (lsn == null) {
			dismiss();
		} else {
			// With a listener set, the dialog stays open unless the listener dismisses it; the
			// listener gets this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
			lsn.onClick(this, ok ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overriding setTitle sends the text to the layout's title view, since the window title is
		// hidden by the no-title feature.
		titleView.setText(title);
	}

	public void setContent(int resId) {
		contentView.setText(resId);
	}

	public void setContent(CharSequence content) {
		contentView.setText(content);
	}

	public void setConfirm(int resId) {
		btnOk.setText(resId);
	}

	public void setConfirm(CharSequence text) {
		btnOk.setText(text);
	}

	public void setCancel(int resId) {
		btnCancel.setText(resId);
	}

	/** Shows or hides the cancel button. */
	public void setCancelVisible(boolean visible) {
		// GONE also frees the button's space in the layout instead of leaving a gap.
		btnCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener positiveLsn;
		private DialogInterface.OnClickListener negativeLsn;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener lsn) {
			positiveLsn = lsn;
			return this;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener lsn) {
			negativeLsn = lsn;
			return this;
		}

		public ConfirmDialog create() {
			// The listeners are copied at create time, so changing them on the builder afterwards
			// does not affect a dialog already created.
			ConfirmDialog dlg = new ConfirmDialog(context);
			dlg.positiveLsn = positiveLsn;
			dlg.negativeLsn = negativeLsn;
			return dlg;
		}
	}
}
