/*
 * Checks for a newer app version and reacts to the answer. checkAppVersion posts the app role and
 * the current version code. CheckListener then either opens showUpdateDialog over the resumed
 * activity or, when asked, tells the user the app is current. In the dialog, updating opens the
 * download page in a browser, and a forced update exits the app after either button.
 */
package com.kp56.biz.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.jframe.lifecycle.MyApp;
import com.jframe.network.BaseResponseListener;
import com.jframe.network.volleyEx.GsonRequest;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.device.SystemUtils;
import com.kp56.cfg.ServerConfigs;
import com.kp56.net.ConnectivityChecker;
import com.kp56.net.NetworkManager;
import com.kp56.net.RequestBuilder;
import com.kp56.net.update.CheckAppVersionRequest;
import com.kp56.net.update.CheckAppVersionResponse;

/**
 * 应用升级检查: asks the server for the latest version and, when it is newer than the running one,
 * offers the download on the screen in front. A forced update closes the app when refused.
 */
public class AppUpdManager {

	/**
	 * @param showLatest whether to tell the user when the app is already the latest version
	 */
	public static void checkAppVersion(boolean showLatest) {
		if (ConnectivityChecker.isNetUnconnect(showLatest))
			return;
		CheckAppVersionRequest req = new CheckAppVersionRequest(MyApp.getApp().getAppRole(),
				SystemUtils.getAppVersionCode());
		CheckListener lsn = new CheckListener(showLatest);
		GsonRequest<CheckAppVersionResponse> request = new RequestBuilder<CheckAppVersionResponse>().setPOST()
				.setUrl(ServerConfigs.ACTION_URL).setBody(req).setRespClazz(CheckAppVersionResponse.class)
				.setLsn(lsn).setErrLsn(lsn).create();
		NetworkManager.getInstance().doRequest(request);
	}

	/** Whether resp names a version newer than the running app. */
	static boolean isNewer(CheckAppVersionResponse resp) {
		// A failed reply never counts as newer. For example, with running code 12, a reply of 13
		// gives true, while 12 or 11 gives false.
		return resp.status == 0 && resp.versionCode > SystemUtils.getAppVersionCode();
	}

	private static void showUpdateDialog(final Activity activity, final CheckAppVersionResponse resp) {
		// Only force equal to 1 forces the update. A forced dialog can't be cancelled with back or
		// an outside touch, so one of the buttons must be pressed.
		final boolean force = 1 == resp.force;
		String msg = StringUtils.isEmpty(resp.desc) ? "是否立即更新？" : resp.desc;
		AlertDialog.Builder b = new AlertDialog.Builder(activity)
				.setTitle("发现新版本" + (resp.versionName == null ? "" : " " + resp.versionName))
				.setMessage(msg).setCancelable(!force)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty url from the server falls back to the fixed download page.
						String url = StringUtils.isEmpty(resp.url) ? ServerConfigs.APP_DOWNLOAD_PAGE : resp.url;
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							activity.startActivity(it);
						} catch (android.content.ActivityNotFoundException e) {
							MyApp.getApp().toast("未找到可打开下载页的浏览器");
						}
						// The exit runs after startActivity, whether the browser opened or not.
						if (force) {
							MyApp.getApp().exitApp();
						}
					}
				})
				.setNegativeButton(force ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (force) {
							MyApp.getApp().exitApp();
						}
					}
				});
		b.show();
	}

	private static class CheckListener extends BaseResponseListener implements Response.Listener<CheckAppVersionResponse> {
		private final boolean showLatest;

		CheckListener(boolean showLatest) {
			this.showLatest = showLatest;
			// The inherited toastErr flag takes the caller's showLatest choice.
			toastErr = showLatest;
		}

		@Override
		public void onResponse(CheckAppVersionResponse resp) {
			dealCommnBiz(resp);
			if (isNewer(resp)) {
				Activity a = MyApp.getApp().getResumedActivity();
				// A dialog needs a live activity; with none resumed, or with that one finishing,
				// the offer is skipped.
				if (a != null && !a.isFinishing()) {
					showUpdateDialog(a, resp);
				}
			} else if (resp.status == 0 && showLatest) {
				MyApp.getApp().toast("当前已是最新版本");
			}
		}

		/**
		 * Network errors end here, and nothing is shown for them.
		 */
		@Override
		protected void onNetWorkError(int errorCode, String msg) {
		}
	}
}
