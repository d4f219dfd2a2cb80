/*
 * Shows the user's familiar drivers in a pull-to-refresh list that is paged by offset and
 * pageSize. Every load goes through queryFamiliarDriver, which asks OrderManager for a page tagged
 * with a query code. The result comes back as a QueryFamiliarDriverEvent on the main thread, and
 * its query field decides whether the rows replace or extend the list. Adding a driver through the
 * dialog, or deleting one from the adapter, triggers a full reload when its event reports status
 * 0. When the screen is opened from the order screen, tapping a driver and confirming returns its
 * id as "vids" with RESULT_OK.
 */
package com.kp56.c.ui.orders;

import android.content.DialogInterface;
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
import com.jframe.utils.common.CollectionsUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.events.order.AddFamiliarDriverEvent;
import com.kp56.c.events.order.DelFamiliarDriverEvent;
import com.kp56.c.events.order.QueryFamiliarDriverEvent;
import com.kp56.c.model.account.MyFamiliarDriverEntry;
import com.kp56.c.model.car.Vehicle;
import com.kp56.c.ui.widget.AddFamiliarDriverDialog;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyFamiliarDriverUI extends BaseUI implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnPullEventListener<ListView> {
	/**
	 * The query codes are sent with each request and echoed back in event.query;
	 * PUSH_FAMILIAR_DRIVER is the confirm-dialog code for picking a driver.
	 */
	private static final int PUSH_FAMILIAR_DRIVER = 4;
	private static final int QUERY_FOR_INIT = 1;
	private static final int QUERY_FOR_NEXT = 2;
	private static final int QUERY_FOR_REFRESH = 3;
	private ImageView ivMyFamiliarDriverBack;
	private MyFamiliarDriverAdapter adapter;
	private PullToRefreshListView listView;
	private AddFamiliarDriverDialog addFamiliarDriverDialog;
	private Vehicle selectFamiliarDriver;
	private Button btnAddFamiliarDriver;
	/**
	 * Count of rows already loaded, which is also the offset of the next page; noMoreData is set
	 * once it reaches the server's total.
	 */
	private int offset = 0;
	private int pageSize;
	private boolean noMoreData;
	private View llNoFamiliarDriver;
	/**
	 * Launch origin read from the "from" extra, default 0; only FROM_ORDER_MAIN makes the rows
	 * selectable.
	 */
	private int from;
	/**
	 * Used only to post the delayed refresh close; it handles no messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private String vids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_familiar_driver);
		initViews();
		pageSize = getResources().getInteger(
				R.integer.common_route_query_page_size);
		from = getIntent().getIntExtra("from", 0);
		queryFamiliarDriver(QUERY_FOR_INIT);
		EventBus.getDefault().register(this);
	}

	@SuppressWarnings("deprecation")
	public void initViews() {
		ivMyFamiliarDriverBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivMyFamiliarDriverBack.setOnClickListener(this);
		TextView tvTitlebarTV = (TextView) findViewById(R.id.titlebarTV);
		tvTitlebarTV.setText(R.string.my_familiar_driver);

		btnAddFamiliarDriver = (Button) findViewById(R.id.btn_add_familiar_driver);
		btnAddFamiliarDriver.setOnClickListener(this);
		llNoFamiliarDriver = findViewById(R.id.ll_no_familiar_driver);
		listView = (PullToRefreshListView) findViewById(R.id.list_view_familiar_driver);
		// Pulling the header reloads from the start and pulling the footer loads the next page, as
		// onRefresh splits them.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnPullEventListener(this);
		listView.setOnItemClickListener(this);
		adapter = new MyFamiliarDriverAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UiUtils.close(addFamiliarDriverDialog);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_add_familiar_driver:
			addFamiliarDriver();
			break;
		case R.id.titlebarButtonL:
			finish();
		default:
			break;
		}
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
		// The no-driver placeholder is hidden while pulling down from the top and shown again when
		// the pull resets with the list still empty.
		if(PullToRefreshBase.Mode.PULL_FROM_START == direction){
			if(PullToRefreshBase.State.PULL_TO_REFRESH == state){
				UiUtils.gone(llNoFamiliarDriver);
			}else if(PullToRefreshBase.State.RESET == state){
				if(isListEmpty()){
					UiUtils.visible(llNoFamiliarDriver);
				}
			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.isHeaderShown()) {
			//下拉刷新
			offset = 0;
			// Rows are not cleared here; the old rows stay visible until the refresh result
			// arrives and clearData runs in the event handler.
			noMoreData = false;
			queryFamiliarDriver(QUERY_FOR_REFRESH);
		} else {
			//上拉加载更多
			if(noMoreData){
				toast(R.string.no_more_data);
				// No request is sent, so the footer spinner has to be closed here.
				closeRefreshViewDelay();
			}else {
				queryFamiliarDriver(QUERY_FOR_NEXT);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (MyFamiliarDriverEntry.FROM_ORDER_MAIN == from) {
			selectFamiliarDriver = (Vehicle) parent.getAdapter().getItem(
					position);
			StringBuilder sb = new StringBuilder();
			sb.append(selectFamiliarDriver.driverId).append(",");
			// The trailing comma is cut off again, so vids holds just this driver's id.
			vids = sb.substring(0,sb.length()-1);
		
			showConfirmDlg(PUSH_FAMILIAR_DRIVER, R.string.push_this_familiar_driver);
		}
	}
	@Override
	protected void onConfirmDlgOk(final DialogInterface dialog, int which, int bizCode) {
        switch (bizCode) {
        case PUSH_FAMILIAR_DRIVER:
            createFamiliarDriverOrder();
            break;
        default:
            break;
        }
    	super.onConfirmDlgOk(dialog, which, bizCode);
    }
	private void createFamiliarDriverOrder() {
		// Guards a confirm without a prior row tap; vids is set in the same tap as
		// selectFamiliarDriver.
		if (selectFamiliarDriver != null) {
			Intent data = new Intent();
			data.putExtra("vids", vids);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void addFamiliarDriver() {
		// The dialog is built once and reused; setPhone runs before each show.
		if (addFamiliarDriverDialog == null) {
			AddFamiliarDriverDialog.Builder builder = new AddFamiliarDriverDialog.Builder(this)
					.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String phone = addFamiliarDriverDialog
									.getInputPhone();
							// The dialog closes and the progress dialog opens only if OrderManager
							// accepted the request; the AddFamiliarDriverEvent handler closes the
							// progress dialog.
							if (OrderManager.getInstance().addFamiliarDriver(
									phone)) {
								dialog.dismiss();
								showNetProgressDlg();
							}
						}
					});
			addFamiliarDriverDialog = builder.create();
		}

		addFamiliarDriverDialog.setPhone();
		addFamiliarDriverDialog.show();
	}

	private void queryFamiliarDriver(int query) {
		// An initial load empties the adapter at once and resets paging, unlike a refresh, which
		// clears only when its result arrives.
		if (QUERY_FOR_INIT == query) {
			adapter.clear();
			offset = 0;
			noMoreData = false;
		}
		// A refresh always asks for the first page; for an initial load offset is already 0, and
		// for the next page it is the loaded count.
		int destOffSet = (QUERY_FOR_REFRESH == query) ? 0 : offset;
		// When the request is not sent, no event will close the refresh view, so it is closed here
		// after a delay instead.
		if (OrderManager.getInstance().queryFamiliarDriver(query, destOffSet, pageSize)) {
			showNetProgressDlg();
		}else {
			closeRefreshViewDelay();
		}
	}

	public void onEventMainThread(AddFamiliarDriverEvent event) {
		closeNetProgressDlg();
		// A non-zero status only closes the progress dialog and leaves the list as it was.
		if (event.status == 0) {
			toast(R.string.add_familiar_driver_success);
			queryFamiliarDriver(QUERY_FOR_INIT);
		}
	}
	public void onEventMainThread(DelFamiliarDriverEvent event) {
		// Deletes open no progress dialog, so only a successful delete does anything here: a
		// reload from the start.
		if (event.status == 0) {
			queryFamiliarDriver(QUERY_FOR_INIT);
		}
	}
	public void onEventMainThread(QueryFamiliarDriverEvent event) {
		closeNetProgressDlg();
		closeRefreshView();
		// On a failure status the dialogs are closed above, and the list and paging stay as they
		// were.
		if (event.status == 0) {
			List<Vehicle> familiarDriverList = event.familiarDriverList;
			boolean isEmpty = CollectionsUtils.isEmpty(familiarDriverList);
			switch (event.query) {
			case QUERY_FOR_REFRESH:
				// Falls through: a refresh clears the old rows and then takes the same path as an
				// initial load.
				clearData();
			case QUERY_FOR_INIT:
				if (isEmpty) {
					offset = 0;
					UiUtils.visible(llNoFamiliarDriver);
				} else {
					UiUtils.gone(llNoFamiliarDriver);
					offset = familiarDriverList.size();
					addFamiliarDriverList(familiarDriverList);
				}
				break;

			case QUERY_FOR_NEXT:
				// An empty next page leaves offset unchanged, so only the total check below can
				// stop further paging.
				if (!isEmpty) {
					offset += familiarDriverList.size();
					addFamiliarDriverList(familiarDriverList);
				}
				break;
			}
			// event.count is the total. With 25 drivers and pages of 10, offset goes 10, 20, 25,
			// and then paging stops until a reload from the start (a pull-down refresh, or the
			// reload after an add or delete) resets the flag.
			if (offset >= event.count) {
				// An initial load with no drivers and a count of 0 gives 0 >= 0, so paging is
				// blocked at once.
				noMoreData = true;
			}
		}
	}

	protected void clearData() {
		adapter.clear();
	}

	protected void addFamiliarDriverList(List<Vehicle> familiarDrivers) {
		adapter.addFamiliarDriverList(familiarDrivers);
	}
	
	public boolean isListEmpty() {
		return adapter.isEmpty();
	}
	public void closeRefreshView() {
		listView.onRefreshComplete();
	}

	public void closeRefreshViewDelay() {
		// Ends the pull-to-refresh animation 200 ms later on the main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				closeRefreshView();
			}
		}, 200);
	}


}
