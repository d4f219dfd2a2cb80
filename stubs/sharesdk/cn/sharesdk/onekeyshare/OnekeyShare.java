// Stand-in for the share SDK's share menu (cn.sharesdk.onekeyshare.OnekeyShare). show() lists the
// platforms in a dialog; the one picked gets the content (title, then the customize callback's
// changes), and the share reports completion through the PlatformActionListener on the main
// looper with the shared parameters. No share service is reached.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
	private static final String[] LABELS = { "微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博", "短信" };

	private String title;
	private int notificationIcon;
	private String notificationTitle;
	private boolean dialogMode;
	private boolean silent;
	private boolean ssoDisabled;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		final Platform[] platforms = ShareSDK.getPlatformList();
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(platforms[which]);
					}
				}).show();
	}

	/** Shares to one platform; without initSDK the share fails. */
	void share(final Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		final HashMap<String, Object> res = params.toMap();
		final boolean started = ShareSDK.isStarted();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (started) {
					callback.onComplete(platform, Platform.ACTION_SHARE, res);
				} else {
					callback.onError(platform, Platform.ACTION_SHARE, new IllegalStateException("ShareSDK not started"));
				}
			}
		});
	}
}
