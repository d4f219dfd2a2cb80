package com.jframe.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.jframe.network.ConnectivityReceiver;
import com.kp56.biz.ad.NoticeManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * 应用基类: tracks the resumed screen and the live ones, and gives the global Context, toasts,
 * closing the app and the handling of a kicked session. The app registers itself on EventBus, so
 * subclasses may declare onEvent/onEventMainThread methods.
 */
public abstract class MyApp extends Application {

	private static MyApp app;

	/** Whether this is the app's main process (services such as push may run in another one). */
	public boolean isMyProcess;
	protected Context mContext;
	/** Whether the key data has finished loading. */
	public volatile boolean isAppKeyDataInited;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Activity> activities = new ArrayList<Activity>();
	private Activity resumedActivity;
	private boolean kickedDlgShowing;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		mContext = getApplicationContext();
		isMyProcess = checkMyProcess();
		registerActivityLifecycleCallbacks(new ActivityTracker());
		if (isMyProcess) {
			try {
				EventBus.getDefault().register(this);
			} catch (EventBusException e) {
				// the subclass has no event methods
			}
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(new ConnectivityReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(new ConnectivityReceiver(), filter);
			}
		}
	}

	public static MyApp getApp() {
		return app;
	}

	public static Context getContext() {
		return app.mContext;
	}

	public void toast(final String msg) {
		if (msg == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void toast(int resId) {
		toast(mContext.getString(resId));
	}

	/** The screen in the foreground; null when there is none. */
	public Activity getResumedActivity() {
		return resumedActivity;
	}

	/** Closes every screen. */
	public void exitApp() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				for (Activity a : new ArrayList<Activity>(activities)) {
					a.finish();
				}
			}
		});
	}

	/**
	 * 会话失效: the account logged in elsewhere. Calls onKicked, then tells the user on the
	 * foreground screen, and calls onConfirmKicked once the user confirms.
	 */
	public void kicked() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (kickedDlgShowing) {
					return;
				}
				onKicked();
				Activity a = resumedActivity;
				if (a == null || a.isFinishing()) {
					return;
				}
				kickedDlgShowing = true;
				new AlertDialog.Builder(a).setTitle("下线通知")
						.setMessage("您的账号已在其他设备登录，请重新登录")
						.setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								kickedDlgShowing = false;
								onConfirmKicked();
							}
						}).show();
			}
		});
	}

	/** The Intent that opens the login screen. */
	public Intent getLoginIntent(Context from) {
		return new Intent(from, getLoginUI());
	}

	/** The app's role, see getRole. */
	public int getAppRole() {
		return getRole();
	}

	/** Sets up the image loader (once only). */
	public void initImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
	}

	/** Clears the session when it was kicked. */
	protected abstract void onKicked();

	/** After the user confirmed the kicked notice. */
	protected abstract void onConfirmKicked();

	/** The app's role: 1 for the customer app. */
	protected abstract int getRole();

	/** The login screen. */
	protected abstract Class<?> getLoginUI();

	/** The name of the app's folder on storage. */
	public abstract String getFolderName();

	public abstract NoticeManager getNoticeManager();

	private void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	private boolean checkMyProcess() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.pid == pid) {
					return getPackageName().equals(p.processName);
				}
			}
		}
		return true;
	}

	private class ActivityTracker implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			activities.add(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			resumedActivity = activity;
		}

		@Override
		public void onActivityPaused(Activity activity) {
			if (resumedActivity == activity) {
				resumedActivity = null;
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			activities.remove(activity);
			if (resumedActivity == activity) {
				resumedActivity = null;
			}
		}
	}
}
