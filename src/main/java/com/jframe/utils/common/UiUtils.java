/*
 * Applies one visibility, enabled state or click listener to many views in a single call, and
 * dismisses any showing dialogs or popup windows passed in.
 */
package com.jframe.utils.common;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 界面工具。参数中的 null 会被跳过。
 */
public class UiUtils {

	public static void visible(View... views) {
		setVisibility(View.VISIBLE, views);
	}

	public static void inVisible(View... views) {
		setVisibility(View.INVISIBLE, views);
	}

	public static void gone(View... views) {
		setVisibility(View.GONE, views);
	}

	public static void setEnable(boolean enable, View... views) {
		for (View v : views) {
			if (v != null)
				v.setEnabled(enable);
		}
	}

	public static void setClickListener(View.OnClickListener lsn, View... views) {
		for (View v : views) {
			if (v != null)
				v.setOnClickListener(lsn);
		}
	}

	/**
	 * 关闭正在显示的对话框或弹出窗
	 */
	public static void close(Object... windows) {
		// Objects that are neither a Dialog nor a PopupWindow are skipped, and so is null, because
		// instanceof is false for null.
		for (Object w : windows) {
			if (w instanceof Dialog) {
				if (((Dialog) w).isShowing())
					((Dialog) w).dismiss();
			} else if (w instanceof PopupWindow) {
				if (((PopupWindow) w).isShowing())
					((PopupWindow) w).dismiss();
			}
		}
	}

	/**
	 * Shared loop behind visible, inVisible and gone.
	 */
	private static void setVisibility(int visibility, View... views) {
		for (View v : views) {
			if (v != null)
				v.setVisibility(visibility);
		}
	}
}
