/*
 * A singleton that sends feedback as a POST to ServerConfigs.ACTION_URL. Its listener posts an
 * AdviceEvent for a server reply and for a network error alike, so subscribers can stop waiting in
 * both cases.
 */
package com.kp56.biz.account;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.jframe.network.volleyEx.GsonRequest;
import com.kp56.cfg.ServerConfigs;
import com.kp56.events.account.AdviceEvent;
import com.kp56.net.BaseResponse;
import com.kp56.net.ConnectivityChecker;
import com.kp56.net.NetworkManager;
import com.kp56.net.RequestBuilder;
import com.kp56.net.account.AdviceRequest;

import de.greenrobot.event.EventBus;

/**
 * 意见反馈; the result is an AdviceEvent.
 */
public class AdviceManager {

	/**
	 * The holder class is loaded only on first use, which creates the single instance lazily.
	 */
	private static class InstanceHolder {
		private static final AdviceManager instance = new AdviceManager();
	}

	public static AdviceManager getInstance() {
		return InstanceHolder.instance;
	}

	private AdviceManager() {
	}

	/**
	 * Returns false, sending nothing, when there is no network.
	 */
	public boolean submitAdvice(String name, String content) {
		if (ConnectivityChecker.isNetUnconnect(true))
			return false;
		// One listener object serves as both the success callback and the error callback.
		AdviceListener lsn = new AdviceListener();
		GsonRequest<BaseResponse> request = new RequestBuilder<BaseResponse>().setPOST()
				.setUrl(ServerConfigs.ACTION_URL).setBody(new AdviceRequest(name, content))
				.setRespClazz(BaseResponse.class).setLsn(lsn).setErrLsn(lsn).create();
		NetworkManager.getInstance().doRequest(request);
		return true;
	}

	private static class AdviceListener extends BaseResponseListener implements Response.Listener<BaseResponse> {
		@Override
		public void onResponse(BaseResponse resp) {
			dealCommnBiz(resp);
			// Carries the server status and message. Callers can test status 0 for success, as the
			// other managers do.
			EventBus.getDefault().post(new AdviceEvent(resp.status, resp.errorMsg));
		}

		@Override
		protected void onNetWorkError(int errorCode, String msg) {
			// The network error code is placed in the same status slot as a server status.
			EventBus.getDefault().post(new AdviceEvent(errorCode, msg));
		}
	}
}
