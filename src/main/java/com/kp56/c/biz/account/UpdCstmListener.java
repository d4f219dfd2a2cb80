/*
 * Posts an UpdCstmEvent for a customer-info update, carrying the original request and force flag
 * so receivers know what was sent.
 */
package com.kp56.c.biz.account;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.account.UpdCstmEvent;
import com.kp56.c.net.accout.UpdCstmRequest;
import com.kp56.c.net.accout.UpdCstmResponse;

import de.greenrobot.event.EventBus;

public class UpdCstmListener extends BaseResponseListener
	implements Response.Listener<UpdCstmResponse> {

    public boolean force;
	public UpdCstmRequest req;

	public UpdCstmListener(UpdCstmRequest req,boolean force) {
		this.req = req;
        this.force =force;
	}

	@Override
	public void onResponse(UpdCstmResponse response) {
		dealCommnBiz(response);

		// Status and the server's errorMsg are copied on both success and failure, so receivers
		// must check status.
		UpdCstmEvent event = new UpdCstmEvent(req, force);
		event.status = response.status;
		event.errorMsg = response.errorMsg;
		EventBus.getDefault().post(event);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		// On a network error, errorMsg stays unset and the error code fills status.
		UpdCstmEvent event = new UpdCstmEvent(req, force);
		event.status = errorCode;
		EventBus.getDefault().post(event);
	}
}
