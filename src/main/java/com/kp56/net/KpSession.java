package com.kp56.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jframe.utils.logger.LogX;
import com.jframe.utils.storage.SPUtils;
import com.kp56.model.account.Account;
import com.kp56.model.account.BaseCstm;

/**
 * 会话：保存的账户（存于 SharedPreferences，供自动登录）、在线账户、最近登录的手机号和客户信息。
 */
public class KpSession {

	private static final String TAG = "KpSession";
	private static final String SP_SESSION = "kp_session";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_PHONE = "phone";

	private volatile Account savedAccount;
	private volatile Account onlineAccount;
	private volatile BaseCstm cstmInfo;

	private KpSession() {
	}

	public static KpSession getInstance() {
		return InstanceHolder.instance;
	}

	/** 读出本地保存的账户 */
	public void loadSavedAccount() {
		String json = SPUtils.getString(SP_SESSION, KEY_ACCOUNT, null);
		if (json == null) {
			savedAccount = null;
			return;
		}
		try {
			savedAccount = new Gson().fromJson(json, Account.class);
		} catch (JsonSyntaxException e) {
			LogX.w(TAG, "saved account is broken");
			savedAccount = null;
		}
	}

	public Account getSavedAccount() {
		return savedAccount;
	}

	/** 最近登录的手机号，退出登录后仍保留；没有时为 null */
	public String getSavedPhone() {
		return SPUtils.getString(SP_SESSION, KEY_PHONE, null);
	}

	/** 登录成功：设为在线账户并保存到本地 */
	public void onLogin(Account acct) {
		onlineAccount = acct;
		saveAccount(acct);
		if (acct != null && acct.phone != null) {
			SPUtils.putString(SP_SESSION, KEY_PHONE, acct.phone);
		}
	}

	/** 退出或被踢下线：清除在线账户和客户信息，保存的账户去掉令牌，不再自动登录 */
	public void onLogout() {
		onlineAccount = null;
		cstmInfo = null;
		Account acct = savedAccount;
		if (acct != null) {
			acct.tokenId = null;
			acct.token = null;
			saveAccount(acct);
		}
	}

	public boolean isLoggedIn() {
		return onlineAccount != null;
	}

	public Account getOnlineAccount() {
		return onlineAccount;
	}

	public String getOnlineName() {
		Account acct = onlineAccount;
		return acct == null ? null : acct.name;
	}

	public String getOnlineUserId() {
		Account acct = onlineAccount;
		return acct == null ? null : acct.userId;
	}

	/** 是否为定制用户 */
	public boolean isCutomizeUser() {
		Account acct = onlineAccount;
		return acct != null && acct.flag == Account.FLAG_CUSTOMIZE;
	}

	/** 用户改名成功 */
	public void onNewName(String name) {
		Account acct = onlineAccount;
		if (acct != null) {
			acct.name = name;
			saveAccount(acct);
		}
	}

	public BaseCstm getCstmInfo() {
		return cstmInfo;
	}

	/** 收到新的客户信息 */
	public void onCstmInfo(BaseCstm info) {
		cstmInfo = info;
	}

	/** 启动时读入本地保存的客户信息（可为 null） */
	public void loadSavedCstmInfo(BaseCstm info) {
		cstmInfo = info;
	}

	private void saveAccount(Account acct) {
		savedAccount = acct;
		if (acct == null) {
			SPUtils.remove(SP_SESSION, KEY_ACCOUNT);
		} else {
			SPUtils.putString(SP_SESSION, KEY_ACCOUNT, new Gson().toJson(acct));
		}
	}

	private static class InstanceHolder {
		private static final KpSession instance = new KpSession();
	}
}
