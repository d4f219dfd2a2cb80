/*
 * Keeps the ModifyPriceRequest it was created with, so that the posted ModifyPriceEvent pairs the
 * outcome with that request, whether it is a server status or a network error code. OrderCenter
 * copies the event's price into the stored order when the status is 0 and posts a refresh with op
 * 103.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.ModifyPriceEvent;
import com.kp56.c.net.order.ModifyPriceRequest;
import com.kp56.net.BaseResponse;

import de.greenrobot.event.EventBus;

public class ModifyPriceListener extends BaseResponseListener implements Response.Listener<BaseResponse> {
    public ModifyPriceRequest req;

    public ModifyPriceListener(ModifyPriceRequest req) {
        this.req = req;
    }

    @Override
    public void onResponse(BaseResponse response) {
        dealCommnBiz(response);
        ModifyPriceEvent event = new ModifyPriceEvent(req, response.status);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onNetWorkError(int errorCode, String reason) {
        ModifyPriceEvent event = new ModifyPriceEvent(req, errorCode);
        EventBus.getDefault().post(event);
    }
}
