/*
 * Splash screen that waits until the app's key data is initialised and then routes to the guide,
 * login or home screen. Two paths can notice the initialisation: a 200 ms poll through mHandler
 * and an AppKeyDataInitedEvent from EventBus. The isWaitKeyDataInit flag makes sure dispatchUI
 * runs only once from either path. Navigation messages are re-posted until at least MIN_STAY_TIME
 * has passed since onCreate. The guide is started for a result, and on return the app is marked
 * opened and dispatch runs again.
 */
package com.kp56.c.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jframe.lifecycle.MyApp;
import com.kp56.biz.usage.UsageHelper;
import com.kp56.c.R;
import com.kp56.c.ui.guide.GuideUI;
import com.kp56.c.ui.orders.HomeUI;
import com.kp56.events.AppKeyDataInitedEvent;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

public class BootUI extends BaseUI {
	private final int CHECK_APP_INIT = 1000;
	private final int GO_GUIDE = 1001;
	private final int GO_REGISTER = 1002;
	private final int GO_MAIN = 1003;
	/**
	 * Minimum splash time in milliseconds, measured from startTime, which is set as the first step
	 * of onCreate.
	 */
	private final long MIN_STAY_TIME = 2000;
	private long startTime;
	private boolean isToLoginUI = false;
	private boolean isWaitKeyDataInit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		startTime = System.currentTimeMillis();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.boot);
		EventBus.getDefault().register(this);

		// Polling every 200 ms works alongside the AppKeyDataInitedEvent subscription. Whichever
		// notices first clears isWaitKeyDataInit, and the other then does nothing.
		mHandler.sendEmptyMessageDelayed(CHECK_APP_INIT, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Queued checks and navigation end with the screen.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void onAppKeyDataInited() {
		this.isWaitKeyDataInit = false;
		dispatchUI();
	}

	public void onEventMainThread(AppKeyDataInitedEvent event) {
		if (isWaitKeyDataInit) {
			onAppKeyDataInited();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A CHECK_APP_INIT that arrives after initialisation also lands in the else branch,
			// where the switch matches nothing.
			if (CHECK_APP_INIT == msg.what && isWaitKeyDataInit) {
				if (MyApp.getApp().isAppKeyDataInited) {
					onAppKeyDataInited();
				} else {
					// 延迟后再次检查
					sendEmptyMessageDelayed(CHECK_APP_INIT, 200);
				}
			} else {
				long curTime = System.currentTimeMillis();
				long stayTime = curTime - startTime;
				if (stayTime < MIN_STAY_TIME) {
					// 小于停留时间时延迟跳转
					Message msgGo = obtainMessage();
					// copyFrom keeps what and the payload; the Looper recycles msg after
					// handleMessage returns, so msg itself cannot be queued again.
					msgGo.copyFrom(msg);
					// Example: init is seen 600 ms after onCreate, so stayTime is 600 and the same
					// target is re-posted 1400 ms later; on that run stayTime is at least 2000 and
					// navigation goes ahead.
					sendMessageDelayed(msgGo, MIN_STAY_TIME - stayTime);
				} else {
					switch (msg.what) {
					case GO_GUIDE:
						goGuide();
						break;
					case 1:
						goLogin();
						break;
					case GO_MAIN:
						goMain();
						break;
					}
					super.handleMessage(msg);
				}
			}
		}
	};

	/**
	 * 分发UI跳转
	 */
	private void dispatchUI() {
		// First launch goes to the guide; later launches go to login when isToLoginUI is set,
		// otherwise home.
		if (UsageHelper.isAppFirstOpen()) {
			mHandler.sendEmptyMessage(GO_GUIDE);
		} else {
			if (isToLoginUI) {
				isToLoginUI = false;
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(GO_MAIN);
			}
		}
	}

	private void goMain() {
		Intent intent = new Intent(this, HomeUI.class);
		startActivity(intent);
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(this, GuideUI.class);
		// The request code is GO_GUIDE so onActivityResult can recognise the return; unlike
		// goMain, this screen is not finished.
		startActivityForResult(intent, GO_GUIDE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored: any return from the guide marks the app opened, so the next
		// dispatch skips the guide.
		if (GO_GUIDE == requestCode) {
			UsageHelper.setAppOpened();
			dispatchUI();
		} else if (REQ_LOGIN == requestCode) {
			// Returning from login runs dispatch again, which goes home unless isToLoginUI is set.
			dispatchUI();
		}
	}
}
