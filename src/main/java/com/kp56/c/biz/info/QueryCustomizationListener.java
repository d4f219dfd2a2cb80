/*
 * Handles the customization reply. On status 0 the price list goes to
 * BizInfoManager.saveCustmization, and then every reply posts a QueryCustomizationEvent wrapping
 * the whole response. A network error posts an event built from the error code instead.
 */
package com.kp56.c.biz.info;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.info.QueryCustomizationEvent;
import com.kp56.c.net.info.QueryCustomizationResponse;

import de.greenrobot.event.EventBus;

public class QueryCustomizationListener extends BaseResponseListener implements
        Response.Listener<QueryCustomizationResponse> {

    @Override
    public void onResponse(QueryCustomizationResponse response) {
        dealCommnBiz(response);
        if (response.status == 0) {
            BizInfoManager.getInstance().saveCustmization(response.prtpriceList);
        }
        // Posted even for a non-zero status, so subscribers must check the response themselves.
        QueryCustomizationEvent event = new QueryCustomizationEvent(response);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onNetWorkError(int errorCode, String errorMsg) {
        QueryCustomizationEvent event = new QueryCustomizationEvent(errorCode);
        EventBus.getDefault().post(event);
    }
}
