/*
 * A list popup whose items are only ever appended, and whose width is fixed in density-independent
 * units. Callers add strings with addItems and get the tapped position through
 * setOnItemClickListener.
 */
package com.jframe.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.kp56.c.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drop-down list of text items; the caller's listener gets the position of the tapped item.
 */
public class PopMenu extends PopupWindow {

	private List<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private ListView listView;

	public PopMenu(Context context) {
		super(context);
		listView = (ListView) LayoutInflater.from(context).inflate(R.layout.fw_pop_menu, null);
		adapter = new ArrayAdapter<String>(context, R.layout.fw_pop_menu_item, items);
		listView.setAdapter(adapter);
		setContentView(listView);
		// A width of 160 dp converted to pixels, so a density of 2.0 gives 320 px.
		setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Appends after any existing items and never clears them. The adapter wraps the same items
	 * list, so notifying it is enough to redraw.
	 */
	public void addItems(String[] texts) {
		Collections.addAll(items, texts);
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener lsn) {
		listView.setOnItemClickListener(lsn);
	}
}
