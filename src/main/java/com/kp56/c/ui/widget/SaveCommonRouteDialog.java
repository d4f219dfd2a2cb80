package com.kp56.c.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;

import com.jframe.utils.common.StringUtils;
import com.kp56.c.R;

/**
 * Asks for a name under which an order's route is saved as a common route. The caller saves it.
 */
public class SaveCommonRouteDialog extends BaseDialog {

	private SaveCommonRouteDialog(Context context) {
		super(context, R.layout.dlg_input, R.string.dlg_save_common_route);
		initInput(R.string.dlg_hint_route_name, InputType.TYPE_CLASS_TEXT);
	}

	public String getInputName() {
		return getInput();
	}

	@Override
	protected boolean checkInput() {
		if (StringUtils.isEmpty(getInput())) {
			toast(R.string.dlg_invalid_route_name);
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

		public SaveCommonRouteDialog create() {
			SaveCommonRouteDialog dlg = new SaveCommonRouteDialog(context);
			dlg.setListeners(positive, null);
			return dlg;
		}
	}
}
