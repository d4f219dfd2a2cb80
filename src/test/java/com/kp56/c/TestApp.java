package com.kp56.c;

import com.jframe.lifecycle.MyApp;
import com.kp56.biz.ad.NoticeManager;
import com.kp56.c.biz.ad.NoticeManagerC;

/**
 * Application for tests: the framework base without App's start-up work (map SDK, location,
 * network).
 */
public class TestApp extends MyApp {

	@Override
	protected void onKicked() {
	}

	@Override
	protected void onConfirmKicked() {
	}

	@Override
	protected int getRole() {
		return 1;
	}

	@Override
	protected Class<?> getLoginUI() {
		return null;
	}

	@Override
	public String getFolderName() {
		return "kuyun_kehu";
	}

	@Override
	public NoticeManager getNoticeManager() {
		return NoticeManagerC.getInstance();
	}
}
