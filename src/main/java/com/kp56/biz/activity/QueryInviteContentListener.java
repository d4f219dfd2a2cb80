/*
 * Turns the invite-content reply into a QueryInviteContentEvent carrying a title, a description
 * and a url. Errors are posted but are never shown as toasts.
 */
package com.kp56.biz.activity;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.events.activity.QueryInviteContentEvent;
import com.kp56.net.activity.QueryInviteContentResponse;

import de.greenrobot.event.EventBus;

/**
 * Posts a QueryInviteContentEvent; a failure is not shown to the user, the share page still works.
 */
public class QueryInviteContentListener extends BaseResponseListener implements
		Response.Listener<QueryInviteContentResponse> {

	/**
	 * Errors still reach subscribers through the event.
	 */
	public QueryInviteContentListener() {
		toastErr = false;
	}

	@Override
	public void onResponse(QueryInviteContentResponse response) {
		dealCommnBiz(response);
		QueryInviteContentEvent ev = new QueryInviteContentEvent(response.status, response.errorMsg);
		// Copied whatever the status, so a failed reply may carry empty fields.
		ev.title = response.title;
		ev.desc = response.desc;
		ev.url = response.url;
		EventBus.getDefault().post(ev);
	}

	@Override
	protected void onNetWorkError(int errorCode, String msg) {
		// On a network error, title, desc and url are not set.
		EventBus.getDefault().post(new QueryInviteContentEvent(errorCode, msg));
	}
}
