package com.jframe.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Base of every screen: keeps the screen as its own context and shows short toasts.
 */
public class BaseActivity extends Activity {

	/** The screen itself; set at construction so it can be used before onCreate. */
	protected Context context = this;

	public void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
