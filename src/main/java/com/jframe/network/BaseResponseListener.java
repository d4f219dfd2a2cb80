package com.jframe.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jframe.lifecycle.MyApp;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.logger.LogX;
import com.kp56.net.BaseResponse;

/**
 * 应答监听基类: handles the business common to every reply (the failure toast, a kicked session);
 * a network error becomes an error code and a Chinese message handed to onNetWorkError.
 */
public abstract class BaseResponseListener implements Response.ErrorListener {

	private static final String TAG = "BaseResponseListener";

	/** 无网络连接 */
	public static final int ERR_NO_CONNECTION = -1;
	/** 连接超时 */
	public static final int ERR_TIMEOUT = -2;
	/** 服务器错误 */
	public static final int ERR_SERVER = -3;
	/** 应答解析失败 */
	public static final int ERR_PARSE = -4;
	/** 认证失败 */
	public static final int ERR_AUTH = -5;
	/** 其他网络错误 */
	public static final int ERR_NETWORK = -6;

	/** Whether a failure is toasted. */
	protected boolean toastErr = true;

	@Override
	public void onErrorResponse(VolleyError error) {
		int code;
		String msg;
		if (error instanceof TimeoutError) {
			code = ERR_TIMEOUT;
			msg = "网络连接超时，请稍后重试";
		} else if (error instanceof NoConnectionError) {
			code = ERR_NO_CONNECTION;
			msg = "网络连接失败，请检查网络";
		} else if (error instanceof AuthFailureError) {
			code = ERR_AUTH;
			msg = "认证失败";
		} else if (error instanceof ServerError) {
			code = ERR_SERVER;
			msg = "服务器繁忙，请稍后重试";
		} else if (error instanceof ParseError) {
			code = ERR_PARSE;
			msg = "数据解析错误";
		} else {
			code = ERR_NETWORK;
			msg = "网络异常，请稍后重试";
		}
		LogX.w(TAG, "network error " + code + ": " + error);
		if (toastErr) {
			MyApp.getApp().toast(msg);
		}
		onNetWorkError(code, msg);
	}

	/**
	 * 公共业务处理: an invalid session tells the app it was kicked; any other failure toasts
	 * errorMsg when toastErr is set.
	 */
	protected void dealCommnBiz(BaseResponse response) {
		if (response == null || response.status == 0) {
			return;
		}
		if (response.status == BaseResponse.STATUS_SESSION_INVALID) {
			MyApp.getApp().kicked();
			return;
		}
		if (toastErr && !StringUtils.isEmpty(response.errorMsg)) {
			MyApp.getApp().toast(response.errorMsg);
		}
	}

	/**
	 * 网络错误: no reply came.
	 *
	 * @param errorCode one of ERR_*
	 * @param msg the message shown to the user
	 */
	protected abstract void onNetWorkError(int errorCode, String msg);
}
