// Stand-in for the share SDK's entry (cn.sharesdk.framework.ShareSDK). No share service is
// rebuilt: it records whether it is started and hands out the platforms.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** Platform names, in the order the share menu lists them. */
	static final String[] PLATFORMS = { "Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo", "ShortMessage" };

	private static volatile boolean started;

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK(Context context) {
		started = false;
	}

	public static boolean isStarted() {
		return started;
	}

	public static Platform[] getPlatformList() {
		Platform[] list = new Platform[PLATFORMS.length];
		for (int i = 0; i < list.length; i++) {
			list[i] = new Platform(PLATFORMS[i]);
		}
		return list;
	}
}
