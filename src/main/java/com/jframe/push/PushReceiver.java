/*
 * Ignores every other action and parses the message extra. Messages that fail to parse are dropped
 * (parse logs them), and the result of dispatch is not used.
 */
package com.jframe.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送服务的自定义消息广播，把每条消息作为 PushCmd 交给 PushDispatcher。需在 manifest 中注册，
 * 过滤 action cn.jpush.android.intent.MESSAGE_RECEIVED。
 */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		PushCmd cmd = PushCmd.parse(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		if (cmd != null) {
			PushDispatcher.getInstance().dispatch(cmd);
		}
	}
}
