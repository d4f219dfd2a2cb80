package com.jframe.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.kp56.c.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of payment channels sliding up from the bottom. Channel 0 is online payment, 1 cash and 2
 * credit; a disabled channel leaves the list, so the listener's position counts only the channels
 * still shown.
 */
public class PayChanelMenu extends PopupWindow implements View.OnClickListener {

	private String[] chanelNames;
	private boolean[] disabled;
	private List<String> shown = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private ListView listView;

	public PayChanelMenu(Activity activity) {
		super(activity);
		chanelNames = activity.getResources().getStringArray(R.array.fw_pay_chanels);
		disabled = new boolean[chanelNames.length];
		View root = activity.getLayoutInflater().inflate(R.layout.fw_pay_chanel_menu, null);
		listView = (ListView) root.findViewById(R.id.fw_pay_chanel_list);
		adapter = new ArrayAdapter<String>(activity, R.layout.fw_pop_menu_item, shown);
		listView.setAdapter(adapter);
		root.findViewById(R.id.fw_pay_chanel_cancel).setOnClickListener(this);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		refresh();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener lsn) {
		listView.setOnItemClickListener(lsn);
	}

	/** Takes the channel out of the list. */
	public void disEnbleChanel(int chanel) {
		if (chanel >= 0 && chanel < disabled.length) {
			disabled[chanel] = true;
			refresh();
		}
	}

	/** Shows the menu at the bottom of the window holding parent. */
	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	private void refresh() {
		shown.clear();
		for (int i = 0; i < chanelNames.length; i++) {
			if (!disabled[i]) {
				shown.add(chanelNames[i]);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
