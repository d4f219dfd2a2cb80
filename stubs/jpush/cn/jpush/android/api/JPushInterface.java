// Stand-in for the push service's client API (cn.jpush.android.api.JPushInterface). The push
// service itself is not rebuilt: init does nothing; messages reach the app as the
// broadcast named below, which tests and tries send to the app's own receiver
// (com.jframe.push.PushReceiver).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** Action of the broadcast that carries a custom message. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** String extra holding the message text. */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	public static void init(Context context) {
	}
}
