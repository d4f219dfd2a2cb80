/*
 * Posts a CreateOrderEvent that wraps the whole response once the inherited dealCommnBiz has run.
 * On a network failure the event carries only the error code, so subscribers get one event per
 * request either way.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.CreateOrderEvent;
import com.kp56.c.net.order.CreateOrderResponse;

import de.greenrobot.event.EventBus;

public class CreateOrderListener extends BaseResponseListener implements Response.Listener<CreateOrderResponse> {

    @Override
    public void onResponse(CreateOrderResponse response) {
        // toastErr is false only for STATUS_MAY_DUPLICATE. It is set before dealCommnBiz runs.
        toastErr = response.status != CreateOrderEvent.STATUS_MAY_DUPLICATE;
        dealCommnBiz(response);
        CreateOrderEvent event = new CreateOrderEvent(response);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onNetWorkError(int errorCode, String reason) {
        CreateOrderEvent event = new CreateOrderEvent(errorCode);
        EventBus.getDefault().post(event);
    }

}
