package com.kp56.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jframe.utils.logger.LogX;
import com.jframe.utils.storage.SPUtils;
import com.kp56.model.account.Account;
import com.kp56.model.account.BaseCstm;

/**
 * 会话: the saved account (kept in SharedPreferences for the auto-login), the online account, the
 * phone number logged in last and the customer info.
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

	/** Reads the account saved on the device. */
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

	/** The phone number logged in last, kept after a logout; null when there is none. */
	public String getSavedPhone() {
		return SPUtils.getString(SP_SESSION, KEY_PHONE, null);
	}

	/** 登录成功: makes the account the online one and saves it on the device. */
	public void onLogin(Account acct) {
		onlineAccount = acct;
		saveAccount(acct);
		if (acct != null && acct.phone != null) {
			SPUtils.putString(SP_SESSION, KEY_PHONE, acct.phone);
		}
	}

	/**
	 * 退出登录: on a logout or a kick, clears the online account and the customer info and drops the
	 * saved account's token, so no auto-login follows.
	 */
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

	/** Whether the online account is a customization user. */
	public boolean isCutomizeUser() {
		Account acct = onlineAccount;
		return acct != null && acct.flag == Account.FLAG_CUSTOMIZE;
	}

	/** The user's new name was accepted. */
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

	/** New customer info arrived. */
	public void onCstmInfo(BaseCstm info) {
		cstmInfo = info;
	}

	/** The customer info saved on the device, read at start (may be null). */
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
