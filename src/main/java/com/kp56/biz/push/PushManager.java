package com.kp56.biz.push;

import com.jframe.push.PushDispatcher;

/**
 * 推送管理: gives the apps the dispatcher their push handlers register with.
 */
public class PushManager {

	private static class InstanceHolder {
		private static final PushManager instance = new PushManager();
	}

	public static PushManager getInstance() {
		return InstanceHolder.instance;
	}

	private PushManager() {
	}

	public PushDispatcher getDispatcher() {
		return PushDispatcher.getInstance();
	}
}
