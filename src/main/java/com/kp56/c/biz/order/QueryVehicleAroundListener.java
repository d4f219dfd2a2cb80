/*
 * Turns each reply to a nearby-vehicle query into a QueryVehicleAroundEvent on the default
 * EventBus, so subscribers get exactly one event per request whether it succeeded, got a server
 * error status, or failed on the network.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.QueryVehicleAroundEvent;
import com.kp56.c.net.order.QueryVehicleAroundResponse;

import de.greenrobot.event.EventBus;

public class QueryVehicleAroundListener extends BaseResponseListener implements
		Response.Listener<QueryVehicleAroundResponse> {

	public QueryVehicleAroundListener()
	{
		super();
		// Clears the base class flag toastErr at construction, so it is already set before any
		// reply is handled.
		toastErr = false;
	}
	
	@Override
	public void onResponse(QueryVehicleAroundResponse response) {
		dealCommnBiz(response);
		
		QueryVehicleAroundEvent qvae;
		// Status 0 is the only case that attaches the response itself; any other status posts an
		// event carrying just the code.
		if(response.status == 0)
			qvae = new QueryVehicleAroundEvent(response.status, response);
		else
			qvae = new QueryVehicleAroundEvent(response.status);
		
		EventBus.getDefault().post(qvae);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		// Uses the same status-only event, so a subscriber sees the network error code where a
		// server status would otherwise be.
		QueryVehicleAroundEvent qvae = new QueryVehicleAroundEvent(errorCode);
		EventBus.getDefault().post(qvae);
	}

}
