package com.kp56.c.ui.guide;

import android.os.Bundle;
import android.view.View;

import com.kp56.c.R;
import com.kp56.ui.BaseUI;

/**
 * First-run guide: one page whose button starts the app. BootUI opens it for a result and goes on
 * once it finishes, whatever the result.
 */
public class GuideUI extends BaseUI implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		findViewById(R.id.guide_btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
