/*
 * Posts a CancelOrderEvent for a cancel request, tagged with the order id given to the
 * constructor. A server response adds its status and order state. A network error uses the
 * constructor without an order state. OrderCenter only applies the state to its stored order when
 * the status is 0.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.CancelOrderEvent;
import com.kp56.c.net.order.CancelOrderResponse;

import de.greenrobot.event.EventBus;

public class CancelOrderListener extends BaseResponseListener implements Response.Listener<CancelOrderResponse> {
    public String orderId;

    public CancelOrderListener(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onResponse(CancelOrderResponse response) {
        dealCommnBiz(response);
        CancelOrderEvent event = new CancelOrderEvent(orderId, response.status, response.orderState);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onNetWorkError(int errorCode, String reason) {
        CancelOrderEvent event = new CancelOrderEvent(orderId, errorCode);
        EventBus.getDefault().post(event);
    }
}
