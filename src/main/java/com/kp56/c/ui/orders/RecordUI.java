/*
 * Shows the user's order records with a popup title menu that switches between outgoing and
 * incoming orders. It supplies the list-specific hooks declared by BaseRecordUI (view setup, paged
 * querying, clearing, appending and the emptiness check) on top of one OrderRecordAdapter. Picking
 * a menu entry sets sendRecvType, resets paging and reloads from the start. Opening an order
 * passes a completed one whole through IntentEx, and an uncompleted one by id via OrderCenter.
 */
package com.kp56.c.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jframe.lifecycle.IntentEx;
import com.jframe.ui.widget.PopMenu;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.model.order.Order;
import com.kp56.ui.order.BaseRecordUI;

import java.util.List;

/**
 * 用于显示完结订单,进行中订单分页菜单
 */
public class RecordUI extends BaseRecordUI {

	// 1: outgoing orders, 2: incoming orders
	public int sendRecvType = 1;
	private OrderRecordAdapter adapter;
	private PopMenu popMenu;
	private String[] titles;
	private View rigthMenuView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUniqueViews() {
		titles = getResources().getStringArray(R.array.order_record);
		// Title 0 matches the default sendRecvType of 1, outgoing.
		titleView.setText(titles[0]);

		popMenu = new PopMenu(context);
		popMenu.addItems(titles);
		popMenu.setOnItemClickListener(popmenuItemClickListener);

		rigthMenuView = findViewById(R.id.right_menu);
		UiUtils.visible(rigthMenuView);
		rigthMenuView.setOnClickListener(this);
		adapter = new OrderRecordAdapter(this);
		listview.setAdapter(adapter);
	}

	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			titleView.setText(titles[position]);
			// Menu position 0 selects outgoing orders; every other position selects incoming.
			if(position == 0) {
				switchToOutOrder();
			} else {
				switchToInOrder();
			}
			popMenu.dismiss();
		}
	};
	
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.right_menu == v.getId()) {
			showMenu(v);
		}
	}

	private void showMenu(View v) {
		popMenu.showAsDropDown(v);
	}

	private void switchToOutOrder() {
		sendRecvType = 1;
		// Switching resets doneFlag to 2, the value that goToDetail handles as uncompleted. It
		// also clears noMoreData so paging can resume from the first page.
		doneFlag = 2;
		setTabView();
		UiUtils.gone(llNoOrder);
		noMoreData = false;
		queryOrderRecords(QUERY_FOR_INIT);
	}

	private void switchToInOrder() {
		sendRecvType = 2;
		doneFlag = 2;
		setTabView();
		UiUtils.gone(llNoOrder);
		noMoreData = false;
		queryOrderRecords(QUERY_FOR_INIT);
	}

	@Override
	protected void queryOrderRecords(int query) {
		// query 1 reloads from the start; query 3 always uses offset 0
		if (QUERY_FOR_INIT == query) {
			adapter.clear();
			offset=0;
		}
		// For example, with offset 20 a refresh requests from 0, while a load-more requests from
		// 20.
		int dest= (QUERY_FOR_REFRESH==query)?0:offset;
		// queryOrderList reports whether a request was issued. If one was, a progress dialog is
		// shown; otherwise the pull-to-refresh view is closed.
		if (OrderManager.getInstance().queryOrderList(query, dest, pageSize, doneFlag, sendRecvType)) {
			showNetProgressDlg();
		}else {
			closeRefreshViewDelay();
		}
	}
	
    @Override
    public void goToDetail(Order order) {
    	Intent data=new Intent();
    	data.putExtra("sendRecvType",sendRecvType);
    	// Completed orders go to the detail page as the object itself. Uncompleted ones are stored
    	// in OrderCenter and passed by orderId, so the detail page fetches them from there.
    	if ( 1 == doneFlag) {
        	IntentEx.put(order.hashCode(), order);
        	data.putExtra("order", order.hashCode());
        	data.putExtra("from", OrderDetailUI.FROM_RECORD_COMPLETED);
    	}else {
    		OrderCenter.getInstance().putOrder(order);
    		data.putExtra("orderId", order.orderId);
    		data.putExtra("from", OrderDetailUI.FROM_RECORD_UNCOMPLETED);
		}
    	data.setClass(this, OrderDetailUI.class);
        startActivity(data);
    }
    
    @Override
	public void queryDetail(String orderId) {
		// The progress dialog is shown only when the detail request was actually sent.
		if (OrderManager.getInstance().queryOrder(orderId, QUERY_DETAIL)) {
			showNetProgressDlg();
		}
	}

	@Override
	protected void clearData() {
		adapter.clear();
	}
	
	@Override
	protected void addOrderList(List<Order> list) {
		adapter.addOrderList(list);
	}

	@Override
	protected boolean isListEmpty() {
		return adapter.isEmpty();
	}
}
