/*
 * Saves the fetched customer info to the session and the local file when the query succeeds.
 */
package com.kp56.c.biz.account;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.net.accout.QueryCstmResponse;

public class QueryCstmListener extends BaseResponseListener implements
		Response.Listener<QueryCstmResponse> {

	@Override
	public void onResponse(QueryCstmResponse response) {
		dealCommnBiz(response);

		// Nonzero statuses and network errors post no event, so callers get no failure signal.
		if(response.status == 0){
			CstmInfoHelper.saveCstmInfo(response.cstmInfo);
		}
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
	}
}
