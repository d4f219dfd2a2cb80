/*
 * Turns the add-route reply into an AddCommonRouteEvent that carries the caller's defaultType back
 * on success, failure and network error alike.
 */
package com.kp56.c.biz.account;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.account.AddCommonRouteEvent;
import com.kp56.c.net.accout.AddCommonRouteResponse;

import de.greenrobot.event.EventBus;

public class AddCommonRouteListener extends BaseResponseListener implements Response.Listener<AddCommonRouteResponse>{
	private int defaultType;

	public AddCommonRouteListener(int defaultType){
		this.defaultType = defaultType;
	}

	@Override
	public void onResponse(AddCommonRouteResponse response) {
		dealCommnBiz(response);
		AddCommonRouteEvent event;
		// Only status 0 attaches the response; any other status posts the status alone.
		if (response.status == 0) {
			event = new AddCommonRouteEvent(response.status, response);
		}else{
			event = new AddCommonRouteEvent(response.status);
		}
		event.defaultType = defaultType;
		EventBus.getDefault().post(event);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		// The network error code is used as the event status and errorMsg is dropped.
		AddCommonRouteEvent event = new AddCommonRouteEvent(errorCode);
		event.defaultType = defaultType;
		EventBus.getDefault().post(event);
	}
}
