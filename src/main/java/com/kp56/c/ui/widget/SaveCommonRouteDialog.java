package com.kp56.c.ui.widget;

import android.content.Context;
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

	public static class Builder extends BaseDialog.Builder<SaveCommonRouteDialog, Builder> {
		public Builder(Context context) {
			super(context);
		}

		@Override
		SaveCommonRouteDialog newDialog(Context context) {
			return new SaveCommonRouteDialog(context);
		}
	}
}
