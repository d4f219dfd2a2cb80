/*
 * Paged list of the user's common routes, with pull-down refresh and pull-up loading. Each
 * onResume reloads from the first page. AccountManager.queryCommonRoute starts a request, and the
 * answer comes back as a QueryCommonRouteEvent on the main thread, where offset, the empty-state
 * view and noMoreData are updated. The query kind (init, next or refresh) is sent with the request
 * and returned in event.query to decide how rows are merged. Tapping a route either opens it for
 * editing or hands it back to the caller, depending on the "from" extra. A successful delete
 * reloads the list.
 */
package com.kp56.c.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jframe.lifecycle.IntentEx;
import com.jframe.utils.common.CollectionsUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.events.account.QueryCommonRouteEvent;
import com.kp56.c.events.account.UpdateCommonRouteEvent;
import com.kp56.c.model.account.EditCommonRouteType;
import com.kp56.c.model.account.MyCommonRouteEntry;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyCommonRouteUI extends BaseUI implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnPullEventListener<ListView> {
	
	/**
	 * Query kinds sent with each request and switched on in event.query, so the three values must
	 * stay distinct.
	 */
	private static final int QUERY_FOR_INIT = 1;
	private static final int QUERY_FOR_NEXT = 2;
	private static final int QUERY_FOR_REFRESH = 3;
	
	private PullToRefreshListView listView;
	private MyCommonRouteAdapter adapter;
	
	/**
	 * Count of rows loaded so far; it is the start index for the next page.
	 */
	private int offset = 0;
	private int pageSize;
	/**
	 * Set once offset reaches the total count in the event; it blocks further pull-up loads.
	 */
	private boolean noMoreData;
	
	private Button btnAddCommonRoute;
	private ImageView ivMyCommonRouteBack;
	
	private View llNoCommonRoute;
	
	private CommonRoute selectCommonRoute;
	
	/**
	 * Taken from the "from" extra, default 0; onItemClick compares it with the MyCommonRouteEntry
	 * constants, and any other value makes a tap do nothing.
	 */
	private int from;
	
	/**
	 * Used only to post the delayed close of the refresh indicator.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_common_route);
		from = getIntent().getIntExtra("from", 0);
		initViews();
		// Registered here and unregistered in onDestroy, so query and update events reach this
		// screen for its whole lifetime.
		EventBus.getDefault().register(this);
		
		// pageSize is read in onCreate, which runs before onResume sends the first query with it.
		pageSize = getResources().getInteger(R.integer.common_route_query_page_size);
	}
	
	public void initViews() {
		ivMyCommonRouteBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivMyCommonRouteBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.titlebarTV);
		tvTitle.setText(R.string.my_common_addr);
		btnAddCommonRoute = (Button)findViewById(R.id.btn_add_common_addr);
		btnAddCommonRoute.setOnClickListener(this);
		llNoCommonRoute = findViewById(R.id.ll_no_common_addr);
		listView = (PullToRefreshListView)findViewById(R.id.list_view_common_addr);
		// BOTH enables pull-down from the start and pull-up from the end; onRefresh tells them
		// apart with isHeaderShown.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnPullEventListener(this);
		listView.setOnItemClickListener(this);
		adapter = new MyCommonRouteAdapter(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		// Querying on every resume reloads the list after AddCommonRouteUI returns, so added or
		// changed routes appear.
		queryMyCommonRoutes(QUERY_FOR_INIT);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_add_common_addr:
			goEditCommonRoute(EditCommonRouteType.ADD_COMMON_ROUTE);
			break;
		case R.id.titlebarButtonL:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectCommonRoute = (CommonRoute) parent.getAdapter().getItem(position);
		if(MyCommonRouteEntry.FROM_ACCOUNT == from) {
			goEditCommonRoute(EditCommonRouteType.MODIFY_COMMON_ROUTE);
		} else if(MyCommonRouteEntry.FROM_ORDER_MAIN == from) {
			Intent data = new Intent();
			// Only the hashCode goes into the intent as the key; the route object itself is stored
			// with IntentEx under that key.
			data.putExtra("selectCommonRoute", selectCommonRoute.hashCode());//key
			IntentEx.put(selectCommonRoute.hashCode(), selectCommonRoute);//value
			setResult(0, data);
			finish();
		} 
	}
	
	private void queryMyCommonRoutes(int query) {
		// Init empties the list at once and lets pull-up ask for more again. Refresh asks from
		// offset 0 but keeps the current rows until the result arrives, where they are cleared.
		if(QUERY_FOR_INIT == query) {
			adapter.clear();
			offset = 0;
			noMoreData = false;
		}
		// On a true return, a progress dialog covers the request. On false, no dialog is shown and
		// the pull indicator is closed after 200 ms.
		if(AccountManager.getInstance().queryCommonRoute(query, QUERY_FOR_REFRESH == query ? 0 : offset, pageSize)) {
			showNetProgressDlg();
		} else {
			closeRefreshViewDelay();
		}
	}

	public void goEditCommonRoute(int type) {
		Intent data = new Intent();
		if(EditCommonRouteType.ADD_COMMON_ROUTE == type) {
			data.putExtra("from", EditCommonRouteType.ADD_COMMON_ROUTE);
		} else if(EditCommonRouteType.MODIFY_COMMON_ROUTE == type) {
			// Modify uses the same IntentEx handoff and relies on selectCommonRoute, which
			// onItemClick sets before calling here.
			IntentEx.put(selectCommonRoute.hashCode(), selectCommonRoute);
			data.putExtra("selectCommonRoute", selectCommonRoute.hashCode());
			data.putExtra("from", EditCommonRouteType.MODIFY_COMMON_ROUTE);
		}
		data.setClass(this, AddCommonRouteUI.class);
		startActivity(data);
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
		// Hides the empty-state view while the list is pulled down, then shows it again on reset
		// if the list is still empty.
		if(PullToRefreshBase.Mode.PULL_FROM_START == direction) {
			if(PullToRefreshBase.State.PULL_TO_REFRESH == state) {
				UiUtils.gone(llNoCommonRoute);
			} else if(PullToRefreshBase.State.RESET == state && isListEmpty()) {
				UiUtils.visible(llNoCommonRoute);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(refreshView.isHeaderShown()) {
			offset = 0;
			noMoreData = false;
			queryMyCommonRoutes(QUERY_FOR_REFRESH);
		} else {
			// A pull-up after the last page only shows a toast and closes the indicator; no
			// request is sent.
			if(noMoreData) {
				toast(R.string.no_more_data);
				closeRefreshViewDelay();
			} else {
				queryMyCommonRoutes(QUERY_FOR_NEXT);
			}
		}
	}

	public void onEventMainThread(UpdateCommonRouteEvent event) {
		// A successful route delete triggers a full reload from the first page.
		if(EditCommonRouteType.DELETE_COMMON_ROUTE == event.query 
				&& 0 == event.status) {
			queryMyCommonRoutes(QUERY_FOR_INIT);
		}
	}
	
	public void onEventMainThread(QueryCommonRouteEvent event) {
		// Both close calls run whatever the status, so a failed query still stops the dialog and
		// the indicator.
		closeNetProgressDlg();
		closeRefreshView();
		if(event.status == 0) {
			List<CommonRoute> commonRouteList = event.commonRouteList;
			boolean isEmpty = CollectionsUtils.isEmpty(commonRouteList);
			switch (event.query) {
			case QUERY_FOR_REFRESH:
				// Rows are cleared only here, so the old list stays on screen until the refreshed
				// data arrives.
				clearData();
				// falls through
			case QUERY_FOR_INIT:
				if(isEmpty) {
					// For an empty result, offset 0 meets a count of 0 below, so noMoreData is
					// set.
					offset = 0;
					UiUtils.visible(llNoCommonRoute);
				} else {
					UiUtils.gone(llNoCommonRoute);
					// Example: with a page size of 10, init returns 10 rows and offset becomes 10.
					// A next page of 4 makes it 14, and if event.count is 14, noMoreData is set.
					offset = commonRouteList.size();
					addCommonRouteList(commonRouteList);
				}
				break;
			case QUERY_FOR_NEXT:
				if(!isEmpty) {
					offset += commonRouteList.size();
					addCommonRouteList(commonRouteList);
				}
				break;
			}
			// Once set, noMoreData is cleared by a pull-down refresh or a reload from the first page.
			if(offset >= event.count) {
				noMoreData =true;
			}
		}
	}
	
	protected void clearData() {
		adapter.clear();
	}
	
	protected void addCommonRouteList(List<CommonRoute> list) {
		adapter.addCommonRouteList(list);
	}
	
	public boolean isListEmpty() {
		return adapter.isEmpty();
	}
	
	public void closeRefreshView() {
		listView.onRefreshComplete();
	}
	
	public void closeRefreshViewDelay() {
		// Closes the indicator after 200 ms, for paths where no query result will close it.
		handler.postDelayed(new Runnable() {
			public void run() {
				closeRefreshView();
			}
		}, 200);
	}
	
}
