/*
 * Shows back-load levels as a list of ton ranges for the user to pick from.
 */
package com.kp56.c.ui.widget;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kp56.c.R;
import com.kp56.c.model.car.LoadLevel;

import java.util.List;

/**
 * Lets the user pick a back-load level; rows follow the order of the list given to setLoadLevels,
 * so a click position indexes that list.
 */
public class LoadLevelDialog extends BaseDialog {
	private final ListView listView;
	private final ArrayAdapter<String> adapter;

	private LoadLevelDialog(Context context) {
		super(context, R.layout.dlg_list, R.string.dlg_select_back_load);
		listView = (ListView) findViewById(R.id.dlg_list);
		adapter = new ArrayAdapter<String>(context, R.layout.dlg_list_item);
		listView.setAdapter(adapter);
	}

	public void setLoadLevels(List<LoadLevel> levels) {
		// Cleared first so a reused dialog doesn't keep the previous rows; a null list leaves it
		// empty.
		adapter.clear();
		if (levels != null) {
			for (LoadLevel level : levels) {
				// Each row is the some_ton string filled with the level's smallLoad and greatLoad.
				adapter.add(getContext().getString(R.string.some_ton, level.smallLoad, level.greatLoad));
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Unlike the other dialogs, this Builder sets no listeners. Cancel just dismisses, and the
	 * choice arrives only through setOnItemClickListener.
	 */
	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public LoadLevelDialog create() {
			return new LoadLevelDialog(context);
		}
	}
}
