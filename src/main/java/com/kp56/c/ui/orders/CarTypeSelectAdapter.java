/*
 * Lists car types as radio rows for CarTypeSelectUI, with the load levels of the chosen type
 * nested as clickable rows beneath it. The activity writes selectTypeId and selectLoadId and then
 * calls notifyDataSetChanged. getView compares each item against these ids to pick its radio
 * images. A load-level click writes the level back into the activity's selectLoadLevel and
 * redraws, which keeps the two selections in step.
 */
package com.kp56.c.ui.orders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jframe.utils.common.StringUtils;
import com.kp56.c.R;
import com.kp56.c.model.car.CarType;
import com.kp56.c.model.car.LoadLevel;

import java.util.List;

public class CarTypeSelectAdapter extends BaseAdapter {

	private CarTypeSelectUI activity;
	private List<CarType> carTypeList;
	
	/**
	 * Type id and level id of the current choice, set directly by the activity. Rows whose ids
	 * match are drawn checked.
	 */
	int selectTypeId;
	int selectLoadId;

	public CarTypeSelectAdapter(CarTypeSelectUI activity) {
		this.activity = activity;
	}

	public void setCarTypeList(List<CarType> carTypeList) {
		this.carTypeList = carTypeList;
	}

	@Override
	public int getCount() {
		// An unset list yields zero rows, so getView and its CarType cast are never reached before
		// setCarTypeList.
		return carTypeList == null ? 0 : carTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return carTypeList == null ? null : carTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.cartype_item, null);
			holder = new ViewHolder();
			holder.typeCheck = (ImageView) convertView.findViewById(R.id.type_check);
			holder.carType = (TextView) convertView.findViewById(R.id.tv_car_type);
			holder.carLoad = (TextView) convertView.findViewById(R.id.tv_car_load);
			holder.lwh = (TextView) convertView.findViewById(R.id.tv_lwh);
			holder.loadRangeLayout = (LinearLayout) convertView.findViewById(R.id.ll_load_range);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarType carType = (CarType) getItem(position);
		holder.carType.setText(activity.getString(R.string.some_meter, carType.carType));
		holder.carLoad.setText(activity.getString(R.string.max_ton, carType.carLoad));
		// Volume string computed from the three dimensions and shown after them in the some_lwh
		// text.
		String cubicMeter = StringUtils.multiply(carType.length, carType.width, carType.height);
		holder.lwh.setText(activity.getString(R.string.some_lwh, carType.length, carType.width, carType.height, cubicMeter));
		// Cleared on every bind, because a recycled view may still hold level rows from another
		// type.
		holder.loadRangeLayout.removeAllViews();
		// Only the selected type expands. With selectTypeId 3, the row of typeId 3 lists its
		// goLoad levels and every other row stays collapsed.
		if (selectTypeId == carType.typeId) {
			holder.typeCheck.setImageResource(R.drawable.radio_yes);
			if (carType.goLoad != null && !carType.goLoad.isEmpty()) {
				for (LoadLevel level : carType.goLoad) {
					holder.loadRangeLayout.addView(getLevelItemView(level));
				}
			}
		} else {
			holder.typeCheck.setImageResource(R.drawable.radio_no);
		}
		return convertView;
	}

	private View getLevelItemView(final LoadLevel level) {
		// A fresh view is inflated for every level on every bind, and it is dropped again by
		// removeAllViews on the next bind.
		View levelView = activity.getLayoutInflater().inflate(R.layout.cartype_item_loadlevel, null);
		ImageView levelCheckView = (ImageView) levelView.findViewById(R.id.level_check);
		TextView levelDesc = (TextView) levelView.findViewById(R.id.tv_tonnage_range);
		levelDesc.setText(activity.getString(R.string.select_some_ton, level.smallLoad, level.greatLoad));
		if (selectLoadId == level.levelId) {
			levelCheckView.setImageResource(R.drawable.radio_yes);
		} else {
			levelCheckView.setImageResource(R.drawable.radio_no);
		}
		levelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Updates the activity's selection and the adapter's id together, then redraws so
				// the tick moves to this level.
				activity.selectLoadLevel = level;
				selectLoadId = level.levelId;
				notifyDataSetChanged();
			}
		});
		return levelView;
	}

	class ViewHolder {
		private ImageView typeCheck;
		private TextView carType;
		private TextView carLoad;
		private TextView lwh;
		LinearLayout loadRangeLayout;
	}
}
