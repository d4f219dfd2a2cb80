/*
 * Handles the car type reply. On status 0 with a list, it caches the list through
 * BizInfoManager.onCarType and posts CarTypeEvent(true). Any other reply, or a network error,
 * posts CarTypeEvent(false).
 */
package com.kp56.c.biz.info;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.info.CarTypeEvent;
import com.kp56.c.net.info.CarTypeResponse;

import de.greenrobot.event.EventBus;

public class CarTypeListener extends BaseResponseListener implements
        Response.Listener<CarTypeResponse> {

    @Override
    public void onResponse(CarTypeResponse response) {
        // Common base handling runs first, whatever the status.
        dealCommnBiz(response);
        if (response.status == 0 && response.carList != null) {
            BizInfoManager.getInstance().onCarType(response.carList);
            EventBus.getDefault().post(new CarTypeEvent(true));
        } else {
            EventBus.getDefault().post(new CarTypeEvent(false));
        }
    }

    @Override
    protected void onNetWorkError(int errorCode, String errorMsg) {
        CarTypeEvent event = new CarTypeEvent(false);
        EventBus.getDefault().post(event);
    }

}
