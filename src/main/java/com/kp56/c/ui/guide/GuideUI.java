package com.kp56.c.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.kp56.c.R;
import com.kp56.ui.BaseUI;

/**
 * First-run guide: a few pages turned with the button, which starts the app on the last page.
 * BootUI opens it for a result and goes on once it finishes, whatever the result.
 */
public class GuideUI extends BaseUI implements View.OnClickListener {
	private ViewFlipper flipper;
	private Button btnNext;
	private TextView tvPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		flipper = (ViewFlipper) findViewById(R.id.guide_flipper);
		tvPage = (TextView) findViewById(R.id.guide_page);
		btnNext = (Button) findViewById(R.id.guide_btn_next);
		btnNext.setOnClickListener(this);
		showPage();
	}

	@Override
	public void onClick(View v) {
		if (isLastPage()) {
			setResult(RESULT_OK);
			finish();
		} else {
			flipper.showNext();
			showPage();
		}
	}

	private boolean isLastPage() {
		return flipper.getDisplayedChild() == flipper.getChildCount() - 1;
	}

	private void showPage() {
		tvPage.setText(getString(R.string.guide_page, flipper.getDisplayedChild() + 1, flipper.getChildCount()));
		btnNext.setText(isLastPage() ? R.string.guide_start : R.string.guide_next);
	}
}
