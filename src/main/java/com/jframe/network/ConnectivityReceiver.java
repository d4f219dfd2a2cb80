/*
 * Turns each later connectivity broadcast into a ConnectivityEvent whose state comes from
 * ConnectivityChecker, not from the intent's extras.
 */
package com.jframe.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jframe.events.ConnectivityEvent;
import com.kp56.net.ConnectivityChecker;

import de.greenrobot.event.EventBus;

/**
 * 监听系统的网络变化广播（由 MyApp 注册），转为 ConnectivityEvent 发出。注册时收到的粘性广播不转发。
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Skipping the sticky replay avoids posting an event at registration, when nothing has
		// changed.
		if (isInitialStickyBroadcast()) {
			return;
		}
		boolean connected = ConnectivityChecker.isConnected(context);
		EventBus.getDefault().post(new ConnectivityEvent(
				connected ? ConnectivityEvent.CONNECTED : ConnectivityEvent.DISCONNECTED));
	}
}
