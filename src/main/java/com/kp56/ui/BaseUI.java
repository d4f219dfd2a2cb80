package com.kp56.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jframe.lifecycle.MyApp;
import com.jframe.ui.BaseActivity;
import com.jframe.ui.widget.ConfirmDialog;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.net.KpSession;

/**
 * Base of the app's screens: the network progress dialog, a confirm dialog that hands its code
 * back to onConfirmDlgOk, the login check and opening other screens.
 */
public class BaseUI extends BaseActivity {

	/** Request code of the login screen started by goLogin. */
	public static final int REQ_LOGIN = 1;

	private ProgressDialog netProgressDlg;
	private ConfirmDialog confirmDlg;
	private int confirmCode;

	/** Shows the "please wait" dialog while a request runs. */
	public void showNetProgressDlg() {
		if (isFinishing()) {
			return;
		}
		if (netProgressDlg == null) {
			netProgressDlg = new ProgressDialog(this);
			netProgressDlg.setMessage(getString(R.string.fw_loading));
			netProgressDlg.setCanceledOnTouchOutside(false);
		}
		if (!netProgressDlg.isShowing()) {
			netProgressDlg.show();
		}
	}

	public void closeNetProgressDlg() {
		UiUtils.close(netProgressDlg);
	}

	/** Confirm dialog with OK and cancel; OK calls onConfirmDlgOk with bizCode. */
	protected void showConfirmDlg(int bizCode, int msgResId) {
		showConfirmDlg(bizCode, null, getString(msgResId), null, true);
	}

	protected void showConfirmDlg(int bizCode, int msgResId, boolean showCancel) {
		showConfirmDlg(bizCode, null, getString(msgResId), null, showCancel);
	}

	/**
	 * A null title shows the default one, a null okText the default OK text. Without the cancel
	 * button the dialog can only be confirmed.
	 */
	protected void showConfirmDlg(int bizCode, String title, String msg, String okText, boolean showCancel) {
		if (isFinishing()) {
			return;
		}
		if (confirmDlg == null) {
			confirmDlg = new ConfirmDialog.Builder(this).setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onConfirmDlgOk(dialog, which, confirmCode);
				}
			}).create();
		}
		confirmCode = bizCode;
		confirmDlg.setTitle(title == null ? getString(R.string.fw_tips) : title);
		confirmDlg.setContent(msg);
		confirmDlg.setConfirm(okText == null ? getString(R.string.fw_ok) : okText);
		confirmDlg.setCancelVisible(showCancel);
		confirmDlg.setCancelable(showCancel);
		confirmDlg.show();
	}

	/** OK of the confirm dialog; closes it. Subclasses act on bizCode. */
	protected void onConfirmDlgOk(DialogInterface dialog, int which, int bizCode) {
		dialog.dismiss();
	}

	/** Opens the login screen and returns true when nobody is logged in. */
	public boolean isNeedLogin() {
		if (KpSession.getInstance().isLoggedIn()) {
			return false;
		}
		goLogin();
		return true;
	}

	/** Opens the app's login screen; its result comes back under REQ_LOGIN. */
	public void goLogin() {
		startActivityForResult(MyApp.getApp().getLoginIntent(this), REQ_LOGIN);
	}

	public void goUI(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	@Override
	protected void onDestroy() {
		UiUtils.close(netProgressDlg, confirmDlg);
		super.onDestroy();
	}
}
