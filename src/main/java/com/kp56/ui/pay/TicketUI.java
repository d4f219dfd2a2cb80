/*
 * Lists the account's tickets. onCreate subscribes to EventBus and asks PayManager for the
 * tickets. The QueryTicketEvent reply, handled on the main thread, refills the shared tickets
 * list, which TicketAdapter reads for every row. The empty text is shown whenever that list ends
 * up empty.
 */
package com.kp56.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jframe.utils.common.UiUtils;
import com.kp56.biz.pay.PayManager;
import com.kp56.c.R;
import com.kp56.events.pay.QueryTicketEvent;
import com.kp56.model.account.Ticket;
import com.kp56.ui.BaseUI;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The account's tickets, fetched from the server each time the screen opens.
 */
public class TicketUI extends BaseUI implements View.OnClickListener {

	/**
	 * Owned by the activity and changed only on the main thread; the adapter reads it directly, so
	 * notifyDataSetChanged must follow every change.
	 */
	private List<Ticket> tickets = new ArrayList<Ticket>();
	private TicketAdapter adapter = new TicketAdapter();
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fw_list);
		findViewById(R.id.titlebarButtonL).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarTV)).setText(R.string.fw_my_tickets);
		emptyView = (TextView) findViewById(R.id.fw_list_empty);
		emptyView.setText(R.string.fw_no_ticket);
		((ListView) findViewById(R.id.fw_list)).setAdapter(adapter);
		// Subscribed before the query is sent, so the reply event finds the screen listening.
		EventBus.getDefault().register(this);
		// A false return means no request is underway, so there is no progress dialog to close and
		// the empty text is shown at once.
		if (PayManager.getInstance().queryTickets()) {
			showNetProgressDlg();
		} else {
			UiUtils.visible(emptyView);
		}
	}

	@Override
	protected void onDestroy() {
		// Unsubscribed before the activity is torn down, so a late reply is not delivered to a
		// destroyed screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (R.id.titlebarButtonL == v.getId()) {
			finish();
		}
	}

	public void onEventMainThread(QueryTicketEvent event) {
		closeNetProgressDlg();
		tickets.clear();
		// A failed status or a null list leaves the list empty, so an error shows the same
		// no-ticket text as an account without tickets.
		if (0 == event.status && null != event.ticketList) {
			tickets.addAll(event.ticketList);
		}
		adapter.notifyDataSetChanged();
		if (tickets.isEmpty()) {
			UiUtils.visible(emptyView);
		} else {
			UiUtils.gone(emptyView);
		}
	}

	private class TicketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tickets.size();
		}

		@Override
		public Object getItem(int position) {
			return tickets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				// Recycled rows are reused as they are, so every field below is set on each call
				// to avoid showing another ticket's data.
				convertView = getLayoutInflater().inflate(R.layout.fw_ticket_item, parent, false);
			}
			Ticket t = tickets.get(position);
			((TextView) convertView.findViewById(R.id.fw_ticket_amount)).setText(getString(R.string.fw_some_yuan, t.amount));
			((TextView) convertView.findViewById(R.id.fw_ticket_memo)).setText(t.memo);
			((TextView) convertView.findViewById(R.id.fw_ticket_expire)).setText(getString(R.string.fw_expire_date, t.expireDate));
			// The state indexes this array; out-of-range values give an empty label instead of an
			// exception. For example, state 5 against a three-entry array, or any negative state.
			String[] states = getResources().getStringArray(R.array.fw_ticket_states);
			((TextView) convertView.findViewById(R.id.fw_ticket_state)).setText(t.state >= 0 && t.state < states.length ? states[t.state] : "");
			return convertView;
		}
	}
}
