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
 * 应用基类：记录前台界面和存活的界面，提供全局 Context、提示、退出应用、被踢下线处理，
 * 并把应用自身注册到 EventBus（子类可写 onEvent/onEventMainThread 方法）。
 */
public abstract class MyApp extends Application {

	private static MyApp app;

	/** 是否运行在应用的主进程（推送等服务可能运行在别的进程） */
	public boolean isMyProcess;
	protected Context mContext;
	/** 关键数据是否已加载完成 */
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
				// 子类没有事件方法
			}
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			if (Build.VERSION.SDK_INT >= 33) {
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

	/** 当前在前台的界面，没有时为 null */
	public Activity getResumedActivity() {
		return resumedActivity;
	}

	/** 关闭所有界面 */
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
	 * 会话失效（账号在别处登录）：先 onKicked，再在前台界面提示，用户确认后 onConfirmKicked。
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

	/** 打开登录界面的 Intent */
	public Intent getLoginIntent(Context from) {
		return new Intent(from, getLoginUI());
	}

	/** 应用角色，见 getRole */
	public int getAppRole() {
		return getRole();
	}

	/** 初始化图片加载器（只做一次） */
	public void initImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
	}

	/** 被踢下线时清理会话 */
	protected abstract void onKicked();

	/** 用户确认被踢下线的提示后 */
	protected abstract void onConfirmKicked();

	/** 应用角色：1-客户端 */
	protected abstract int getRole();

	/** 登录界面 */
	protected abstract Class<?> getLoginUI();

	/** 应用在存储上的目录名 */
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
