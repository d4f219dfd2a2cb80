/*
 * Posts an EvaluationEvent carrying the server status after dealCommnBiz has run, or the error
 * code on a network failure. Subscribers therefore see one event per request, with only a code to
 * tell success from failure.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.EvaluationEvent;
import com.kp56.net.BaseResponse;

import de.greenrobot.event.EventBus;

public class EvaluationListener extends BaseResponseListener implements Response.Listener<BaseResponse> {

    @Override
    public void onResponse(BaseResponse response) {
        dealCommnBiz(response);
        EvaluationEvent event = new EvaluationEvent(response.status);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onNetWorkError(int errorCode, String reason) {
        EvaluationEvent event = new EvaluationEvent(errorCode);
        EventBus.getDefault().post(event);
    }
}
