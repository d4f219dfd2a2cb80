/*
 * Renders a list of Customization entries as rows showing receiver, car type, loads, endpoints,
 * price and a back-trip icon. setCustomization swaps in a new list and refreshes the list; while
 * no list is set, the adapter reports zero rows. Each row's child views are looked up once and
 * cached in a ViewHolder kept in the row's tag.
 */
package com.kp56.c.ui.orders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.utils.common.StringUtils;
import com.kp56.c.R;
import com.kp56.c.model.account.Customization;

import java.util.List;

public class CustomizeSelectAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<Customization> customizationList;
	
	public CustomizeSelectAdapter(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Keeps the given list reference and redraws; passing null empties the list view.
	 */
	public void setCustomization(List<Customization> custom) {
		this.customizationList = custom;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not called before setCustomization.
		return customizationList == null ? 0 : customizationList.size();
	}

	@Override
	public Object getItem(int position) {
		return customizationList == null ? null : customizationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and gets its holder. A recycled row reuses the holder stored in
		// its tag, so its lookups are skipped.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.customize_select_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.nameView = convertView.findViewById(R.id.customize_name_layout);
			holder.name = (TextView) convertView.findViewById(R.id.customize_name);
			holder.phonenum = (TextView) convertView.findViewById(R.id.customize_phonenum);
			holder.carType = (TextView) convertView.findViewById(R.id.customize_car_type);
			holder.carLoad = (TextView) convertView.findViewById(R.id.customize_car_load);
			holder.carBackLoad = (TextView) convertView.findViewById(R.id.customize_car_back_load);
			holder.startAddrName = (TextView) convertView.findViewById(R.id.customize_start_addr_name);
			holder.endAddrName = (TextView) convertView.findViewById(R.id.customize_end_addr_name);
			holder.price = (TextView) convertView.findViewById(R.id.customize_price);
			holder.backIcon = (ImageView) convertView.findViewById(R.id.customize_return_back);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Customization customization = (Customization) getItem(position);
		// With an empty receiver name the whole receiver block is hidden, and the phone is shown
		// only together with a name.
		if (StringUtils.isEmpty(customization.receiverName)) {
			holder.nameView.setVisibility(View.GONE);
		} else {
			holder.nameView.setVisibility(View.VISIBLE);
			holder.name.setText(customization.receiverName);
			holder.phonenum.setText(customization.receiverPhone);
		}
		
		if (customization.carType != null) {
			holder.carType.setText(activity.getString(R.string.some_meter, customization.carType.carType));
		}
		if (customization.goLoadLevel != null) {
			holder.carLoad.setText(activity.getString(R.string.go_some_ton, customization.goLoadLevel.smallLoad, customization.goLoadLevel.greatLoad));
		}
		// The back-load text depends on backLoadLevel being non-null, while the back icon below
		// depends on backFlag being 1.
		if (customization.backLoadLevel != null) {
			holder.carBackLoad.setVisibility(View.VISIBLE);
			holder.carBackLoad.setText(activity.getString(R.string.back_some_ton, customization.backLoadLevel.smallLoad, customization.backLoadLevel.greatLoad));
		} else {
			holder.carBackLoad.setVisibility(View.GONE);
		}
		if (StringUtils.isEmpty(customization.startAddrName)) {
			holder.startAddrName.setText(customization.startAddr);
		} else {
			holder.startAddrName.setText(customization.startAddrName);
		}
		// As with the start, an empty end name falls back to the full end address.
		if (StringUtils.isEmpty(customization.endAddrName)) {
			holder.endAddrName.setText(customization.endAddr);
		} else {
			holder.endAddrName.setText(customization.endAddrName);
		}
		holder.price.setText(activity.getString(R.string.some_yuan, customization.price));
		
		if (1 == customization.backFlag) {
			holder.backIcon.setVisibility(View.VISIBLE);
		} else {
			holder.backIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Holds one row's child views, found once at inflation and stored as the row's tag.
	 */
	private class ViewHolder{
		private View nameView;
		private TextView name;
		private TextView phonenum;
		private TextView carType;
		private TextView carLoad;
		private TextView carBackLoad;
		private TextView endAddrName;
		private TextView startAddrName;
		private TextView price;
		private ImageView backIcon;
	}
}
