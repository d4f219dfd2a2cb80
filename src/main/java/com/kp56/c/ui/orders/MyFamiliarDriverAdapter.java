/*
 * Binds a growing list of Vehicle rows (car type, plate, driver name) to the familiar-driver list
 * and gives each row a call button and a delete button. The owning activity appends pages with
 * addFamiliarDriverList and empties the list with clear; both refresh the view. The delete button
 * only sends the request to OrderManager, and the rows change once the activity reloads after the
 * delete event.
 */
package com.kp56.c.ui.orders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.utils.device.DeviceUtils;
import com.kp56.c.R;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.model.car.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class MyFamiliarDriverAdapter extends BaseAdapter {
	private MyFamiliarDriverUI activity;
	private List<Vehicle> familiarDriverList;
	/**
	 * Reassigned on every getView, so it holds whichever row was bound last; the row listeners
	 * therefore capture final copies of the phone and id instead of reading this field at click
	 * time.
	 */
	private Vehicle familiarDriver = new Vehicle();
	public MyFamiliarDriverAdapter(MyFamiliarDriverUI activity){
		this.activity = activity;
	}
	public void addFamiliarDriverList(List<Vehicle> familiarDrivers) {
		// The backing list is created on the first add; until then getCount reports 0 and getItem
		// returns null.
		if(familiarDriverList == null){
			familiarDriverList = new ArrayList<Vehicle>();
		}
		familiarDriverList.addAll(familiarDrivers);
		this.notifyDataSetChanged();
	}
	public void clear(){
		if(familiarDriverList != null){
			familiarDriverList.clear();
		}
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return familiarDriverList==null ? 0 : familiarDriverList.size();
	}
	@Override
	public Object getItem(int position) {
		return familiarDriverList == null ? null :familiarDriverList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated once and its child views are cached in a ViewHolder tag; a
		// recycled row reuses that holder and only gets new texts and listeners.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.my_familiar_driver_item, null);
			holder = new ViewHolder();
			holder.carType = (TextView) convertView.findViewById(R.id.familiar_driver_car_type);
			holder.plateNum = (TextView) convertView.findViewById(R.id.familiar_driver_plate_num);
			holder.name = (TextView) convertView.findViewById(R.id.familiar_driver_name);
			holder.btnCallFamiliarDriver = (ImageView) convertView.findViewById(R.id.call_familiar_driver);
			holder.btnDelFamiliarDriver = (ImageView) convertView.findViewById(R.id.del_familiar_driver);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.clear();
		}
		familiarDriver = (Vehicle) getItem(position);
		// The car type is passed as the argument of the some_meter format string.
		holder.carType.setText(activity.getString(R.string.some_meter, familiarDriver.carType));
		holder.plateNum.setText(familiarDriver.plateNum);
		holder.name.setText(familiarDriver.driverName);
		final String callDriverPhone = familiarDriver.driverTel;
		holder.btnCallFamiliarDriver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.dial(callDriverPhone);
			}
		});
		final String delDriverId = familiarDriver.driverId;
		holder.btnDelFamiliarDriver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the request is sent here; the activity reloads the list when a
				// DelFamiliarDriverEvent with status 0 arrives.
				OrderManager.getInstance().delFamiliarDriver(delDriverId);
			}
		});
		return convertView;
	}
	private class ViewHolder{
		private TextView carType;
		private TextView plateNum;
		private TextView name;
		private ImageView btnCallFamiliarDriver;
		private ImageView btnDelFamiliarDriver;
		private void clear(){
			
		}
	}

}
