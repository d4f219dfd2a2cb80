/*
 * Turns the reply to the activity-list query into a FavorableActivityListEvent. Both server
 * replies and network errors become events.
 */
package com.kp56.biz.activity;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.events.activity.FavorableActivityListEvent;
import com.kp56.net.activity.FavorableActivityListResponse;

import de.greenrobot.event.EventBus;

/**
 * Posts a FavorableActivityListEvent for every reply and network error.
 */
public class FavorableActivityListListener extends BaseResponseListener implements
		Response.Listener<FavorableActivityListResponse> {

	@Override
	public void onResponse(FavorableActivityListResponse response) {
		dealCommnBiz(response);
		// activityList is passed whatever the status.
		EventBus.getDefault().post(new FavorableActivityListEvent(response.status, response.errorMsg,
				response.activityList));
	}

	@Override
	protected void onNetWorkError(int errorCode, String msg) {
		// A network error carries its code as the status and a null list.
		EventBus.getDefault().post(new FavorableActivityListEvent(errorCode, msg, null));
	}
}
