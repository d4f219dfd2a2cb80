/*
 * Converts a successful grab-driver reply into a Vehicle and posts it in a QueryGrabDriverEvent
 * tagged with the order id. Failures post the same event type with a null vehicle.
 */
package com.kp56.c.biz.order;

import com.android.volley.Response;
import com.jframe.network.BaseResponseListener;
import com.kp56.c.events.order.QueryGrabDriverEvent;
import com.kp56.c.model.car.Vehicle;
import com.kp56.c.net.order.QueryGrabDriverResponse;

import de.greenrobot.event.EventBus;

public class QueryGrabDriverListener extends BaseResponseListener implements Response.Listener<QueryGrabDriverResponse> {

	/**
	 * orderId tags every event. vehicleId is stored as the Vehicle's driverId instead of a value
	 * from the response.
	 */
	private String orderId, vehicleId;

	public QueryGrabDriverListener(String orderId, String vehicleId) {
		// Clears the inherited toastErr flag for this listener.
		this.toastErr = false;
		this.orderId = orderId;
		this.vehicleId = vehicleId;
	}

	@Override
	public void onResponse(QueryGrabDriverResponse response) {
		dealCommnBiz(response);
		QueryGrabDriverEvent event = null;
		if (response.status == 0) {
			// Response fields are copied one by one. A field added to the response must also be
			// copied here, or the Vehicle will keep that field's default value.
			Vehicle vehicle = new Vehicle();
			vehicle.driverId = vehicleId;
			vehicle.plateNum = response.plateNum;
			vehicle.carBrand = response.carBrand;
			vehicle.fleetId = response.fleetId;
			vehicle.carLoad = response.carLoad;
			vehicle.carColor = response.carColor;
			vehicle.driverName = response.driverName;
			vehicle.driverTel = response.driverTel;
			vehicle.driverLevel = response.driverLevel;
			vehicle.carLength = response.carLength;
			vehicle.carWidth = response.carWidth;
			vehicle.carHeight = response.carHeight;
			vehicle.vehicleStatus = response.vehicleStatus;
			event = new QueryGrabDriverEvent(0, vehicle);
		} else {
			// Subscribers must null-check the vehicle: it is null on every non-zero status and on
			// network errors.
			event = new QueryGrabDriverEvent(response.status, null);
		}
		event.orderId = this.orderId;
		EventBus.getDefault().post(event);
	}

	@Override
	protected void onNetWorkError(int errorCode, String errorMsg) {
		QueryGrabDriverEvent event = new QueryGrabDriverEvent(errorCode, null);
		event.orderId = this.orderId;
		EventBus.getDefault().post(event);
	}
}
