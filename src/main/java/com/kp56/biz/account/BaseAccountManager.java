/*
 * The base class for account operations. Each public method checks its input and connectivity,
 * then hands a request body to send, which POSTs it to url. A matching listener turns the reply
 * into an EventBus event and, for login, updates KpSession. Methods that return a boolean return
 * false when nothing was sent, and in that case no event follows.
 */
package com.kp56.biz.account;

import com.android.volley.Response;
import com.jframe.lifecycle.MyApp;
import com.jframe.network.BaseResponseListener;
import com.jframe.network.volleyEx.GsonRequest;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.device.SystemUtils;
import com.kp56.cfg.ServerConfigs;
import com.kp56.events.account.ComplainEvent;
import com.kp56.events.account.LoginEvent;
import com.kp56.events.account.QueryPointEvent;
import com.kp56.model.account.Account;
import com.kp56.net.BaseRequest;
import com.kp56.net.BaseResponse;
import com.kp56.net.ConnectivityChecker;
import com.kp56.net.KpSession;
import com.kp56.net.NetworkManager;
import com.kp56.net.RequestBuilder;
import com.kp56.net.account.ComplainRequest;
import com.kp56.net.account.GetOtpRequest;
import com.kp56.net.account.LoginAutoRequest;
import com.kp56.net.account.LoginRequest;
import com.kp56.net.account.LoginResponse;
import com.kp56.net.account.LogoutRequest;
import com.kp56.net.account.QueryPointRequest;
import com.kp56.net.account.QueryPointResponse;

import de.greenrobot.event.EventBus;

/**
 * 账户管理基类: login by phone and one-time password, auto-login with the saved token, logout,
 * complaints and points. Results arrive as EventBus events (LoginEvent, ComplainEvent,
 * QueryPointEvent).
 */
public class BaseAccountManager {

	/**
	 * Set once in the constructor, and used by send for every request.
	 */
	protected NetworkManager network;
	protected String url;

	/**
	 * Protected, so only subclasses create instances.
	 */
	protected BaseAccountManager() {
		network = NetworkManager.getInstance();
		url = ServerConfigs.ACTION_URL;
	}

	/**
	 * 获取登录验证码. Returns false, sending nothing, for an invalid phone or no network.
	 */
	public boolean requestOtp(String phone) {
		// An invalid number shows a toast and stops before the network check.
		if (!StringUtils.isPhone(phone)) {
			MyApp.getApp().toast("请输入正确的手机号码");
			return false;
		}
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;
		// The reply only triggers a toast. No event is posted.
		send(new GetOtpRequest(phone, MyApp.getApp().getAppRole()), BaseResponse.class, new OtpListener());
		return true;
	}

	/**
	 * 手机号+验证码登录; the result is a LoginEvent of mode 1.
	 */
	public boolean login(String phone, String otp) {
		if (!StringUtils.isPhone(phone)) {
			MyApp.getApp().toast("请输入正确的手机号码");
			return false;
		}
		// Checks only that the code is present, not its length.
		if (StringUtils.isEmpty(otp)) {
			MyApp.getApp().toast("请输入验证码");
			return false;
		}
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;
		// Sends the app role and version name with the credentials. If the version cannot be read,
		// it goes as an empty string.
		LoginRequest req = new LoginRequest(phone, otp, MyApp.getApp().getAppRole(), SystemUtils.getAppVersion());
		send(req, LoginResponse.class, new LoginListener(LoginEvent.MODE_OTP));
		return true;
	}

	/**
	 * 自动登录 with the saved account's token; the result is a LoginEvent of mode 2. A refused
	 * token is dropped so the user logs in again.
	 */
	public void loginAuto(Account acct) {
		// When offline this returns without posting any LoginEvent.
		if (ConnectivityChecker.isNetUnconnect(false))
			return;
		LoginAutoRequest req = new LoginAutoRequest(acct, MyApp.getApp().getAppRole(), SystemUtils.getAppVersion());
		send(req, LoginResponse.class, new LoginListener(LoginEvent.MODE_AUTO));
	}

	/**
	 * 退出登录: tells the server (best effort) and clears the session at once.
	 */
	public void logout() {
		// The server is told only when a session exists and the network is up. The local session
		// is cleared straight away, without waiting for the reply.
		if (KpSession.getInstance().isLoggedIn() && !ConnectivityChecker.isNetUnconnect(false)) {
			send(new LogoutRequest(), BaseResponse.class, new SilentListener());
		}
		KpSession.getInstance().onLogout();
	}

	/**
	 * 投诉; the result is a ComplainEvent.
	 */
	public boolean complain(String orderId, String content, int type) {
		// The reply arrives as a ComplainEvent tagged with orderId.
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;
		send(new ComplainRequest(orderId, content, type), BaseResponse.class, new ComplainListener(orderId));
		return true;
	}

	/**
	 * 查询积分; the result is a QueryPointEvent.
	 */
	public boolean queryPoint(String userId) {
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;
		send(new QueryPointRequest(userId), QueryPointResponse.class, new QueryPointListener());
		return true;
	}

	/**
	 * Generic glue for the whole class. The bound on L makes one object serve both as the success
	 * callback and, through BaseResponseListener, as the error callback.
	 */
	private <T extends BaseResponse, L extends BaseResponseListener & Response.Listener<T>> void send(
			BaseRequest req, Class<T> clazz, L lsn) {
		RequestBuilder<T> builder = new RequestBuilder<T>();
		GsonRequest<T> request = builder.setPOST().setUrl(url).setBody(req).setRespClazz(clazz)
				.setLsn(lsn).setErrLsn(lsn).create();
		network.doRequest(request);
	}

	// ===================== listeners =====================

	private static class LoginListener extends BaseResponseListener implements Response.Listener<LoginResponse> {
		private final int mode;

		/**
		 * Auto-login is started by the app rather than the user, so its errors are not shown as
		 * toasts.
		 */
		LoginListener(int mode) {
			this.mode = mode;
			// 自动登录失败不打扰用户
			toastErr = LoginEvent.MODE_AUTO != mode;
		}

		@Override
		public void onResponse(LoginResponse resp) {
			dealCommnBiz(resp);
			LoginEvent ev = new LoginEvent(mode, resp.status);
			ev.errorMsg = resp.errorMsg;
			// Status 0 means success. The session is updated before the event is posted, so
			// subscribers already find the user logged in.
			if (resp.status == 0) {
				Account acct = new Account();
				acct.userId = resp.userId;
				acct.phone = resp.phone;
				acct.name = resp.name;
				acct.tokenId = resp.tokenId;
				acct.token = resp.token;
				acct.familiar = resp.familiar;
				acct.credit = resp.credit;
				acct.flag = resp.flag;
				KpSession.getInstance().onLogin(acct);
				ev.userName = resp.name;
				ev.newFlag = resp.newFlag;
				ev.flag = resp.flag;
				ev.newTicket = resp.newTicket;
				ev.ticketMemo = resp.ticketMemo;
			} else if (LoginEvent.MODE_AUTO == mode) {
				KpSession.getInstance().onLogout();
			}
			EventBus.getDefault().post(ev);
		}

		@Override
		protected void onNetWorkError(int errorCode, String msg) {
			// A network error leaves the session unchanged, even in auto mode.
			LoginEvent ev = new LoginEvent(mode, errorCode);
			ev.errorMsg = msg;
			EventBus.getDefault().post(ev);
		}
	}

	private static class OtpListener extends BaseResponseListener implements Response.Listener<BaseResponse> {
		@Override
		public void onResponse(BaseResponse resp) {
			dealCommnBiz(resp);
			// Only success shows a toast. Failures are left to dealCommnBiz and the base class.
			if (resp.status == 0) {
				MyApp.getApp().toast("验证码已发送，请注意查收短信");
			}
		}

		/**
		 * No event is posted for OTP errors.
		 */
		@Override
		protected void onNetWorkError(int errorCode, String msg) {
		}
	}

	/**
	 * Ignores both outcomes, for the best-effort logout.
	 */
	private static class SilentListener extends BaseResponseListener implements Response.Listener<BaseResponse> {
		SilentListener() {
			toastErr = false;
		}

		@Override
		public void onResponse(BaseResponse resp) {
		}

		@Override
		protected void onNetWorkError(int errorCode, String msg) {
		}
	}

	private static class ComplainListener extends BaseResponseListener implements Response.Listener<BaseResponse> {
		/**
		 * Lets subscribers match a ComplainEvent to its order.
		 */
		private final String orderId;

		ComplainListener(String orderId) {
			this.orderId = orderId;
		}

		@Override
		public void onResponse(BaseResponse resp) {
			dealCommnBiz(resp);
			EventBus.getDefault().post(new ComplainEvent(orderId, resp.status, resp.errorMsg));
		}

		@Override
		protected void onNetWorkError(int errorCode, String msg) {
			EventBus.getDefault().post(new ComplainEvent(orderId, errorCode, msg));
		}
	}

	private static class QueryPointListener extends BaseResponseListener implements Response.Listener<QueryPointResponse> {
		@Override
		public void onResponse(QueryPointResponse resp) {
			dealCommnBiz(resp);
			// pointInfo is passed only on success. On any other status the event carries null.
			EventBus.getDefault().post(new QueryPointEvent(resp.status, resp.errorMsg,
					resp.status == 0 ? resp.pointInfo : null));
		}

		@Override
		protected void onNetWorkError(int errorCode, String msg) {
			EventBus.getDefault().post(new QueryPointEvent(errorCode, msg, null));
		}
	}
}
