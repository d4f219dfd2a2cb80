package com.kp56.ui.order;

import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.kp56.ui.BaseUI;

/**
 * Base of the order screens that are refreshed by pulling: it closes the pull indicator of the
 * view that pullView names.
 */
public abstract class BaseRefreshUI extends BaseUI {

	private Handler handler = new Handler();

	/** The screen's pull-to-refresh view. */
	protected abstract PullToRefreshBase<?> pullView();

	public void closeRefreshView() {
		pullView().onRefreshComplete();
	}

	/** Closes the pull indicator a moment later, after it has finished showing. */
	public void closeRefreshViewDelay() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				closeRefreshView();
			}
		}, 200);
	}
}
