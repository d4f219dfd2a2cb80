/*
 * Keeps the ModifyMoneyRequest it was created with, so that the posted ModifyMoneyEvent pairs the
 * outcome with that request, whether it is a server status or a network error code. OrderCenter
 * copies the event's returnMoney into the stored order when the status is 0 and posts a refresh
 * with op 106.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.ModifyMoneyEvent;
import com.kp56.c.net.order.ModifyMoneyRequest;
import com.kp56.net.BaseResponse;

import de.greenrobot.event.EventBus;

public class ModifyMoneyListener extends BaseResponseListener implements Response.Listener<BaseResponse> {
    public ModifyMoneyRequest req;

    public ModifyMoneyListener(ModifyMoneyRequest req) {
        this.req = req;
    }

    @Override
    public void onResponse(BaseResponse response) {
        dealCommnBiz(response);
        ModifyMoneyEvent event = new ModifyMoneyEvent(req, response.status);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onNetWorkError(int errorCode, String reason) {
        ModifyMoneyEvent event = new ModifyMoneyEvent(req, errorCode);
        EventBus.getDefault().post(event);
    }
}
