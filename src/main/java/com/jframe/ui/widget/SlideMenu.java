package com.jframe.ui.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Menu panel that slides in from the left over the screen it is attached to, above a dimmed
 * backdrop; tapping the backdrop closes it.
 */
public class SlideMenu extends FrameLayout implements View.OnClickListener {

	private FrameLayout panel;

	public SlideMenu(Activity activity) {
		super(activity);
		setBackgroundColor(0x80000000);
		setVisibility(GONE);
		setOnClickListener(this);
		panel = new FrameLayout(activity);
		panel.setBackgroundColor(0xFFFFFFFF);
		panel.setClickable(true);
		int width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		addView(panel, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Fills the panel from a layout. */
	public void setMenu(int layoutResId) {
		panel.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, panel, true);
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	/** Opens a closed menu and closes an open one. */
	public void toggle() {
		boolean open = !isMenuShowing();
		setVisibility(open ? VISIBLE : GONE);
		if (open) {
			bringToFront();
			TranslateAnimation slide = new TranslateAnimation(-panel.getLayoutParams().width, 0, 0, 0);
			slide.setDuration(250);
			panel.startAnimation(slide);
		}
	}

	@Override
	public void onClick(View v) {
		toggle();
	}
}
