/*
 * Receives the Volley result of a price calculation and posts a CalcPriceEvent for every outcome.
 * Status 0 wraps the whole response together with code 0. Any other server status, or a network
 * error code, produces an event carrying only that code, so price data is only present when the
 * code is 0.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.CalcPriceEvent;
import com.kp56.c.net.order.CalcPriceResponse;

import de.greenrobot.event.EventBus;

public class CalcPriceListener extends BaseResponseListener implements Response.Listener<CalcPriceResponse> {

    @Override
    public void onResponse(CalcPriceResponse response) {
        dealCommnBiz(response);
        CalcPriceEvent event;

        if (0 == response.status) {
            event = new CalcPriceEvent(response, 0);
        }
        else {
            event = new CalcPriceEvent(response.status);
        }

        EventBus.getDefault().post(event);
    }

    @Override
    protected void onNetWorkError(int errorCode, String reason) {
        CalcPriceEvent event = new CalcPriceEvent(errorCode);
        EventBus.getDefault().post(event);
    }

}
