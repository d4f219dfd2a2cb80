/*
 * Receives the send-address reply. It only runs the base class's common handling and ignores
 * network errors, so nothing is cached or posted here.
 */
package com.kp56.c.biz.info;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.net.info.QuerySendAddrResponse;

public class QuerySendAddrListener extends BaseResponseListener implements
        Response.Listener<QuerySendAddrResponse> {

    @Override
    public void onResponse(QuerySendAddrResponse response) {
        dealCommnBiz(response);
    }

    @Override
    protected void onNetWorkError(int errorCode, String errorMsg) {

    }
}
