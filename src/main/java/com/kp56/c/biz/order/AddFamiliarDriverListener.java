/*
 * Receives the Volley result of adding a familiar driver and reports it as an
 * AddFamiliarDriverEvent on EventBus. A server response first passes through the inherited
 * dealCommnBiz, and both branches wrap response.status. A network error wraps its status instead,
 * so subscribers only distinguish outcomes by checking for 0.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.AddFamiliarDriverEvent;
import com.kp56.net.BaseResponse;

import de.greenrobot.event.EventBus;

public class AddFamiliarDriverListener extends BaseResponseListener implements
        Response.Listener<BaseResponse> {

    @Override
    public void onResponse(BaseResponse response) {
        dealCommnBiz(response);
        AddFamiliarDriverEvent event;
        if (response.status == 0) {
            event = new AddFamiliarDriverEvent(response.status);
        } else {
            event = new AddFamiliarDriverEvent(response.status);
        }
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onNetWorkError(int status, String reason) {
        AddFamiliarDriverEvent event = new AddFamiliarDriverEvent(status);
        EventBus.getDefault().post(event);
    }
}
