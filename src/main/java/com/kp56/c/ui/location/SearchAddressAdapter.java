/*
 * Supplies location rows to a ListView. The adapter keeps its own list, which callers replace,
 * append to or clear, and each of these calls redraws the list through notifyDataSetChanged.
 * getView reuses row views through a holder, and it hides the name or the address text whenever
 * that field of the location is null.
 */
package com.kp56.c.ui.location;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jframe.location.JLocation;
import com.kp56.c.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressAdapter extends BaseAdapter {
	
	private Activity activity;
	
	/**
	 * The adapter owns this list: setAddressList and addAddressList copy the given elements into
	 * it, so later adding to or removing from the caller's list does not change the rows.
	 */
	private List<JLocation> locList = new ArrayList<JLocation>(10);
	
	public SearchAddressAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setAddressList(List<JLocation> locList) {
		this.locList.clear();
		this.locList.addAll(locList);
		notifyDataSetChanged();
	}
	
	public void clearData(){
		locList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Adds rows after the existing ones, as when a further page of results arrives.
	 */
	public void addAddressList(List<JLocation> locList) {
		this.locList.addAll(locList);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return locList == null ? 0 : locList.size();
	}

	@Override
	public JLocation getItem(int position) {
		return locList == null ? null : locList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is simply its position, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.search_address_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.addr_name);
			holder.addrView = (TextView) convertView.findViewById(R.id.addr_str);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			holder.clear();
		}
		JLocation loc = getItem(position);
		// Visibility is set in both branches because a reused row may come from a location whose
		// name was null and so may still be hidden.
		if(loc.name == null){
			holder.nameView.setVisibility(View.GONE);
		}else{
			holder.nameView.setVisibility(View.VISIBLE);
			holder.nameView.setText(loc.name);
		}
		if(loc.addrStr == null){
			holder.addrView.setVisibility(View.GONE);
		}else{
			holder.addrView.setVisibility(View.VISIBLE);
			holder.addrView.setText(loc.addrStr);
		}
		return convertView;
	}
	
	private class ViewHolder{
		
		private TextView nameView;
		private TextView addrView;
		
		private void clear(){
			nameView.setText("");
			addrView.setText("");
		}
	}

}
