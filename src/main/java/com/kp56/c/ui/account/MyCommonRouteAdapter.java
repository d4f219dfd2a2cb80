/*
 * List adapter for the common-routes screen. Routes are appended page by page with
 * addCommonRouteList and emptied with clear; both tell the list to redraw. Each row shows the
 * route name, the start and end labels with their full addresses, and a mark on the default route.
 * Its delete button asks AccountManager to delete that route.
 */
package com.kp56.c.ui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.model.account.CommonRouteState;
import com.kp56.c.model.account.EditCommonRouteType;
import com.kp56.c.model.addr.CommonRoute;

import java.util.ArrayList;
import java.util.List;

public class MyCommonRouteAdapter extends BaseAdapter {

	/**
	 * Created on the first add, so it is null until the first page arrives; getCount and getItem
	 * treat null as an empty list.
	 */
	private List<CommonRoute> commonRouteList;
	
	/**
	 * Holds the route bound by the most recent getView call; every row bind overwrites it.
	 */
	private CommonRoute commonRoute = new CommonRoute();
	
	private MyCommonRouteUI activity;
	
	public MyCommonRouteAdapter(MyCommonRouteUI activity) {
		this.activity = activity;
	}

	public void addCommonRouteList(List<CommonRoute> commonRouteList) {
		if(this.commonRouteList == null) {
			this.commonRouteList = new ArrayList<CommonRoute>();
		}
		this.commonRouteList.addAll(commonRouteList);
		notifyDataSetChanged();
	}
	
	public void clear() {
		if(this.commonRouteList != null) {
			this.commonRouteList.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return commonRouteList == null ? 0 : commonRouteList.size();
	}

	@Override
	public Object getItem(int position) {
		return commonRouteList == null ? null : commonRouteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			// A new row has its child views looked up once and stored in a ViewHolder on the
			// view's tag, so recycled rows skip findViewById.
			convertView = activity.getLayoutInflater().inflate(R.layout.my_common_route_item, null);
			holder = new ViewHolder();
			holder.routeName = (TextView) convertView.findViewById(R.id.tv_list_common_route_name);
			holder.startAddr = (TextView) convertView.findViewById(R.id.tv_list_common_start_addr);
			holder.startAddrDetail = (TextView) convertView.findViewById(R.id.tv_list_common_start_addr_detail);
			holder.endAddr = (TextView) convertView.findViewById(R.id.tv_list_common_end_addr);
			holder.endAddrDetail = (TextView) convertView.findViewById(R.id.tv_list_common_end_addr_detail);
			holder.btnDelCommonRoute = (ImageView) convertView.findViewById(R.id.tv_list_del_common_route);
			holder.ivDefaultCommonRoute = (ImageView) convertView.findViewById(R.id.iv_list_default_common_route);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
			holder.clear();
		}
		
		commonRoute = (CommonRoute) getItem(position);
		// Only the route whose type equals CommonRouteState.DEFAULT shows the default mark; every
		// other row hides it with gone, taking no space.
		if(CommonRouteState.DEFAULT == commonRoute.type) {
			UiUtils.visible(holder.ivDefaultCommonRoute);
		} else {
			UiUtils.gone(holder.ivDefaultCommonRoute);
		}
		holder.routeName.setText(commonRoute.routeName);
		// The short name falls back to the address. For example, an empty startAddrName with
		// startAddr "X" shows X on both the label and the detail line.
		if(StringUtils.isEmpty(commonRoute.startAddrName)) {
			holder.startAddr.setText(commonRoute.startAddr);
		} else {
			holder.startAddr.setText(commonRoute.startAddrName);
		}
		holder.startAddrDetail.setText(commonRoute.startAddr);
		if(StringUtils.isEmpty(commonRoute.endAddrName)) {
			holder.endAddr.setText(commonRoute.endAddr);
		} else {
			holder.endAddr.setText(commonRoute.endAddrName);
		}
		holder.endAddrDetail.setText(commonRoute.endAddr);
		
		// Copied into finals for the anonymous listener. Every bind sets a fresh listener, so a
		// recycled row always deletes the route it currently shows.
		final String delRouteId = commonRoute.routeId;
		final int delRouteType = commonRoute.type;
		holder.btnDelCommonRoute.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the NON_USE state and the DELETE edit type, along with the route's own
				// type, so the request carries whether it was the default route.
				AccountManager.getInstance().delCommonRoute(delRouteId, CommonRouteState.NON_USE, EditCommonRouteType.DELETE_COMMON_ROUTE, delRouteType);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches one row's child views; clear is called on each reuse before the row is rebound.
	 */
	private class ViewHolder {
		private TextView routeName;
		private TextView startAddr;
		private TextView startAddrDetail;
		private TextView endAddr;
		private TextView endAddrDetail;
		private ImageView btnDelCommonRoute;
		private ImageView ivDefaultCommonRoute;
		
		private void clear() {
			
		}
	}
}
