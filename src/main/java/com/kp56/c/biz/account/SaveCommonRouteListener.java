/*
 * Reports the outcome of saving an order as a common route through a status-only
 * SaveCommonRouteEvent.
 */
package com.kp56.c.biz.account;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.account.SaveCommonRouteEvent;
import com.kp56.net.BaseResponse;

import de.greenrobot.event.EventBus;

public class SaveCommonRouteListener extends BaseResponseListener implements Response.Listener<BaseResponse> {
	@Override
	public void onResponse(BaseResponse response) {
		dealCommnBiz(response);
		SaveCommonRouteEvent event;
		// Both branches post just a status; the success branch passes 0, which equals
		// response.status there.
		if (response.status == 0) {
			event = new SaveCommonRouteEvent(0);
		}else{
			event = new SaveCommonRouteEvent(response.status);
		}
		EventBus.getDefault().post(event);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		// Network errors reuse the status slot for the error code.
		SaveCommonRouteEvent event = new SaveCommonRouteEvent(errorCode);
		EventBus.getDefault().post(event);
	}
}
