/*
 * Lists past receivers, one row each with name, phone, an optional address name and the address.
 * setHis swaps in a whole list and notifies the view, and getView reuses rows through a ViewHolder
 * kept in the row's tag.
 */
package com.kp56.c.ui.orders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jframe.utils.common.StringUtils;
import com.kp56.c.R;
import com.kp56.c.model.addr.AddressHis;

import java.util.List;

public class ReceiverHisAdapter extends BaseAdapter
{
	private Activity activity;
	private List<AddressHis> receiverHis;
	
	public ReceiverHisAdapter(Activity activity){
		this.activity = activity;
	}
	
	public void setHis(List<AddressHis> his){
		// Keeps the caller's list by reference; passing null makes the adapter report zero rows.
		this.receiverHis = his;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return null == receiverHis ? 0 : receiverHis.size();
	}

	@Override
	public Object getItem(int position) {
		return null == receiverHis ? null : receiverHis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(null == convertView)
		{
			convertView = activity.getLayoutInflater().inflate(R.layout.receiver_his_item, null);
			holder = new ViewHolder();
			// Tagging before the fields are filled is fine because the tag holds the same holder
			// object.
			convertView.setTag(holder);
			holder.nameView = (TextView) convertView.findViewById(R.id.receiver_name);
			holder.phoneView = (TextView) convertView.findViewById(R.id.receiver_phonenum);
			holder.addrNameView = (TextView) convertView.findViewById(R.id.receiver_addr_name);
			holder.addrView = (TextView) convertView.findViewById(R.id.receiver_addr_detail);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
				
		AddressHis addr  = (AddressHis) getItem(position);
		holder.nameView.setText(addr.name);
		holder.phoneView.setText(addr.phone);
		// The address-name view is hidden when the name is empty and shown again otherwise, so a
		// reused row never keeps a stale visibility.
		if(StringUtils.isEmpty(addr.addrName)){
			holder.addrNameView.setVisibility(View.GONE);
		}else {
			holder.addrNameView.setVisibility(View.VISIBLE);
			holder.addrNameView.setText(addr.addrName);
		}
		holder.addrView.setText(addr.addr);
		return convertView;
	}
	
	private class ViewHolder
	{
		private TextView nameView;
		private TextView phoneView;
		private TextView addrView;
		private TextView addrNameView;
	}

}
