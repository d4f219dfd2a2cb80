package com.kp56.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.events.order.QueryOrderEvent;
import com.kp56.events.order.QueryOrderListEvent;
import com.kp56.model.order.Order;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Paged list of the account's orders under two tabs: orders in progress (doneFlag 2) and finished
 * ones (doneFlag 1). Pulling down reloads the first page, pulling up loads the next one. Query 1
 * loads afresh, 2 the next page, 3 a pull-down refresh.
 */
public abstract class BaseRecordUI extends BaseRefreshUI implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	protected static final int QUERY_FOR_INIT = 1;
	protected static final int QUERY_FOR_NEXT = 2;
	protected static final int QUERY_FOR_REFRESH = 3;
	/** The QueryOrderEvent query code of queryDetail. */
	protected static final int QUERY_DETAIL = 1;

	protected TextView titleView;
	protected PullToRefreshListView refreshView;
	protected ListView listview;
	protected View llNoOrder;
	protected TextView tabDoing, tabDone;
	/** 1: finished orders, 2: orders in progress */
	protected int doneFlag = 2;
	protected int offset = 0;
	protected int pageSize = 10;
	protected boolean noMoreData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fw_record);
		findViewById(R.id.titlebarButtonL).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.titlebarTV);
		tabDoing = (TextView) findViewById(R.id.fw_record_tab_doing);
		tabDone = (TextView) findViewById(R.id.fw_record_tab_done);
		tabDoing.setOnClickListener(this);
		tabDone.setOnClickListener(this);
		llNoOrder = findViewById(R.id.fw_record_no_order);
		refreshView = (PullToRefreshListView) findViewById(R.id.fw_record_list);
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnItemClickListener(this);
		listview = refreshView.getRefreshableView();
		initUniqueViews();
		setTabView();
		EventBus.getDefault().register(this);
		queryOrderRecords(QUERY_FOR_INIT);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** Sets up the views of the subclass, such as the list adapter. */
	protected abstract void initUniqueViews();

	/** Sends the order list query for the current tab. */
	protected abstract void queryOrderRecords(int query);

	/** Opens the detail screen of the order. */
	public abstract void goToDetail(Order order);

	/** Fetches the order afresh; the result opens its detail screen. */
	public abstract void queryDetail(String orderId);

	protected abstract void clearData();

	protected abstract void addOrderList(List<Order> list);

	protected abstract boolean isListEmpty();

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.titlebarButtonL == id) {
			finish();
		} else if (R.id.fw_record_tab_doing == id) {
			switchTab(2);
		} else if (R.id.fw_record_tab_done == id) {
			switchTab(1);
		}
	}

	private void switchTab(int flag) {
		if (doneFlag != flag) {
			doneFlag = flag;
			setTabView();
			UiUtils.gone(llNoOrder);
			noMoreData = false;
			queryOrderRecords(QUERY_FOR_INIT);
		}
	}

	/** Marks the tab of doneFlag as chosen. */
	protected void setTabView() {
		boolean doing = 2 == doneFlag;
		tabDoing.setSelected(doing);
		tabDone.setSelected(!doing);
		tabDoing.setTextColor(doing ? 0xFFFF6600 : 0xFF666666);
		tabDone.setTextColor(doing ? 0xFF666666 : 0xFFFF6600);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof Order) {
			Order order = (Order) item;
			// A finished order no longer changes; one in progress is fetched afresh first.
			if (1 == doneFlag) {
				goToDetail(order);
			} else {
				queryDetail(order.orderId);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> view) {
		if (PullToRefreshBase.Mode.PULL_FROM_START == view.getCurrentMode()) {
			offset = 0;
			noMoreData = false;
			queryOrderRecords(QUERY_FOR_REFRESH);
		} else if (noMoreData) {
			toast(R.string.no_more_data);
			closeRefreshViewDelay();
		} else {
			queryOrderRecords(QUERY_FOR_NEXT);
		}
	}

	public void onEventMainThread(QueryOrderListEvent event) {
		closeNetProgressDlg();
		closeRefreshView();
		if (0 != event.status) {
			return;
		}
		List<Order> list = event.orderList;
		int size = null == list ? 0 : list.size();
		switch (event.query) {
		case QUERY_FOR_REFRESH:
			clearData();
			// falls through
		case QUERY_FOR_INIT:
			offset = size;
			if (0 == size) {
				UiUtils.visible(llNoOrder);
			} else {
				UiUtils.gone(llNoOrder);
				addOrderList(list);
			}
			break;
		case QUERY_FOR_NEXT:
			if (size > 0) {
				offset += size;
				addOrderList(list);
			}
			break;
		default:
			return;
		}
		// A page shorter than pageSize is the last one.
		noMoreData = size < pageSize;
	}

	public void onEventMainThread(QueryOrderEvent event) {
		if (QUERY_DETAIL == event.query) {
			closeNetProgressDlg();
			if (0 == event.status && null != event.order) {
				goToDetail(event.order);
			}
		}
	}

	@Override
	protected PullToRefreshBase<?> pullView() {
		return refreshView;
	}
}
