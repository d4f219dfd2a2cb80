/*
 * Converts replies to common-route update or delete requests into UpdateCommonRouteEvent posts.
 */
package com.kp56.c.biz.account;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.account.UpdateCommonRouteEvent;
import com.kp56.net.BaseResponse;

import de.greenrobot.event.EventBus;

/**
 * Shared by route update and delete. query and defaultType are echoed on every outcome, a
 * network error too.
 */
public class UpdateCommonRouteListener extends BaseResponseListener implements Response.Listener<BaseResponse> {
	/**
	 * The caller's tag, copied unchanged onto each event and not part of the request.
	 */
	private int query;
	/**
	 * Passed through to the event in the same way as query.
	 */
	private int defaultType;

	public UpdateCommonRouteListener(int query, int defaultType){
		this.query = query;
		this.defaultType = defaultType;
	}

	@Override
	public void onResponse(BaseResponse response) {
		// Base handling of the reply runs before the event is built.
		dealCommnBiz(response);
		UpdateCommonRouteEvent event;

		// Success posts status 0 with no response attached, so the event holds no route data.
		if (response.status == 0) {
			event = new UpdateCommonRouteEvent(0);
		}else{
			event = new UpdateCommonRouteEvent(response.status);
		}
		event.query = query;
		event.defaultType = defaultType;
		EventBus.getDefault().post(event);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		// The network error code fills the status slot, and errorMsg is not carried.
		UpdateCommonRouteEvent event = new UpdateCommonRouteEvent(errorCode);
		event.query = query;
		event.defaultType = defaultType;
		EventBus.getDefault().post(event);
	}
}
