/*
 * Handles the info-version check reply without error toasts. After the base class's common
 * handling, status 0 hands the whole response to BizInfoManager.onNewBizInfo; other statuses and
 * network errors do nothing more.
 */
package com.kp56.c.biz.upd;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.c.net.upd.InfoVersionCheckResponse;

public class InfoVerCheckListener extends BaseResponseListener implements
	Response.Listener<InfoVersionCheckResponse> {

	public InfoVerCheckListener() {
		super();
		toastErr = false;
	}
	
	@Override
	public void onResponse(InfoVersionCheckResponse response) {
		dealCommnBiz(response);
		
		// Only a successful reply reaches BizInfoManager.
		if(response.status == 0)
		{
			BizInfoManager.getInstance().onNewBizInfo(response);
		}
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		
	}

}
