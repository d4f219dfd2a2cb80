/*
 * Boots the customer app. In its own process only, onCreate starts the Baidu map SDK and
 * LocationHelper on the main thread, then hands the rest of startup to a background thread. That
 * thread loads saved usage, config, account and customer data into the session, runs the update
 * and push setup, restores the cached location and versioned business info, and tries auto-login.
 * Finally it posts AppKeyDataInitedEvent, whose main-thread handler sets isAppKeyDataInited. The
 * overrides tell the base class how to react to a kick and which login screen, folder and notice
 * manager to use.
 */
package com.kp56.c;

import com.baidu.mapapi.SDKInitializer;
import com.jframe.lifecycle.MyApp;
import com.jframe.location.LocationHelper;
import com.kp56.biz.ad.NoticeManager;
import com.kp56.biz.usage.UsageHelper;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.biz.account.CstmInfoHelper;
import com.kp56.c.biz.ad.NoticeManagerC;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.c.biz.push.PushInitHelper;
import com.kp56.c.biz.upd.AppUpdateHandler;
import com.kp56.c.common.ConfigDataHelper;
import com.kp56.c.ui.account.LoginUI;
import com.kp56.events.AppKeyDataInitedEvent;
import com.kp56.model.account.Account;
import com.kp56.net.KpSession;

import de.greenrobot.event.EventBus;

public class App extends MyApp {
	@Override
	public void onCreate() {
		super.onCreate();

		if (isMyProcess){
			SDKInitializer.initialize(mContext);

			LocationHelper.getInstance();

			initAsync();
		}
	}

	private void initAsync(){
		new Thread(new Runnable() {
			@Override
			public void run() {
					//初始化使用数据
					UsageHelper.loadAll();
					ConfigDataHelper.loadAll();
					//初始化本地最新账户
					KpSession.getInstance().loadSavedAccount();
					//初始化本地最新客户信息
					KpSession.getInstance().loadSavedCstmInfo(CstmInfoHelper.load());
					//更新App
					AppUpdateHandler.handleAppUpdate();
					//初始化推送相关
					PushInitHelper.init(mContext);

				//定位信息读取(读取上一次定位)
				LocationHelper.getInstance().readCachedLocationInfo();
				//初始化业务信息
				BizInfoManager.getInstance().initVersionedBizInfo();

				//自动登录
				Account acct = KpSession.getInstance().getSavedAccount();
				// Auto-login is tried only when the saved account has userId, tokenId and token
				// all set; AccountManager repeats this check when connectivity returns.
				if (acct != null && acct.userId != null && acct.tokenId != null
						&& acct.token != null) {
					AccountManager.getInstance().loginAuto(acct);
				}
				// Posted after every load above has returned, so the flag set on receipt means all
				// startup data is in place.
				EventBus.getDefault().post(new AppKeyDataInitedEvent());
			}
		}).start();
	}

	/**
	 * EventBus's main-thread naming convention means isAppKeyDataInited is written on the main
	 * thread, not on the loader thread.
	 */
	public void onEventMainThread(AppKeyDataInitedEvent event){
		isAppKeyDataInited = true;
	}

	@Override
	protected void onKicked() {
		KpSession.getInstance().onLogout();
	}

	@Override
	protected void onConfirmKicked() {
		exitApp();
	}

	@Override
	protected int getRole(){
		return 1;
	}

	@Override
	protected Class<?> getLoginUI(){
		return LoginUI.class;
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
