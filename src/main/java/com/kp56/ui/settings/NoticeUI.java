/*
 * Shows the notices held by the app-wide NoticeManager. The stored ones are listed at once. A
 * server query then follows, and a NewNoticeEvent with a positive count reloads the list from the
 * manager. Each load copies the manager's notices into the local list that NoticeAdapter reads,
 * then calls setAllRead.
 */
package com.kp56.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jframe.lifecycle.MyApp;
import com.jframe.ui.WebUI;
import com.jframe.utils.common.DateTimeUtils;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.biz.ad.NoticeManager;
import com.kp56.c.R;
import com.kp56.events.ad.NewNoticeEvent;
import com.kp56.model.ad.Notice;
import com.kp56.ui.BaseUI;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The notices that the app's NoticeManager keeps, newest first. Opening the screen asks the server
 * for newer ones and marks the stored ones read; unread ones keep their dot until the screen is
 * opened again. A notice with a page opens it on tap.
 */
public class NoticeUI extends BaseUI implements View.OnClickListener, AdapterView.OnItemClickListener {

	private NoticeManager manager;
	private List<Notice> notices = new ArrayList<Notice>();
	private NoticeAdapter adapter = new NoticeAdapter();
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fw_list);
		findViewById(R.id.titlebarButtonL).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarTV)).setText(R.string.fw_notice_center);
		emptyView = (TextView) findViewById(R.id.fw_list_empty);
		emptyView.setText(R.string.fw_no_notice);
		ListView listView = (ListView) findViewById(R.id.fw_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Taken from the application object, so this screen sees the same notices and read flags
		// as the rest of the app.
		manager = MyApp.getApp().getNoticeManager();
		// Filled before subscribing and querying, so stored notices appear without waiting for the
		// network; the query's reply only refreshes them.
		showNotices();
		EventBus.getDefault().register(this);
		// The reply comes back as a NewNoticeEvent to onEventMainThread, which is why the screen
		// subscribed first.
		manager.queryNotices();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** Shows the stored notices and marks them read. */
	private void showNotices() {
		notices.clear();
		notices.addAll(manager.getNotices());
		adapter.notifyDataSetChanged();
		if (notices.isEmpty()) {
			UiUtils.visible(emptyView);
		} else {
			UiUtils.gone(emptyView);
		}
		// Called after the notices were copied into the list and the adapter was told to redraw.
		manager.setAllRead();
	}

	public void onEventMainThread(NewNoticeEvent event) {
		// A count of 0 means nothing new arrived, so the list is not reloaded and setAllRead is
		// not called again.
		if (event.count > 0) {
			showNotices();
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.titlebarButtonL == v.getId()) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the same list the adapter shows, since no header rows are added to this
		// ListView.
		Notice notice = notices.get(position);
		// A notice without a page does nothing when tapped.
		if (!StringUtils.isEmpty(notice.url)) {
			Intent intent = new Intent(this, WebUI.class);
			intent.putExtra("title", notice.title);
			intent.putExtra("url", notice.url);
			startActivity(intent);
		}
	}

	private class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.fw_notice_item, parent, false);
			}
			Notice n = notices.get(position);
			((TextView) convertView.findViewById(R.id.fw_notice_title)).setText(n.title);
			((TextView) convertView.findViewById(R.id.fw_notice_time)).setText(DateTimeUtils.formatDate(n.time, "yyyy-MM-dd"));
			((TextView) convertView.findViewById(R.id.fw_notice_content)).setText(n.content);
			// A readFlag of 1 hides the dot with INVISIBLE, so the row keeps its space; any other
			// value, such as 0, shows it.
			convertView.findViewById(R.id.fw_notice_unread).setVisibility(1 == n.readFlag ? View.INVISIBLE : View.VISIBLE);
			return convertView;
		}
	}
}
