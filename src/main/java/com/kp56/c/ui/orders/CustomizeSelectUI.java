package com.kp56.c.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jframe.lifecycle.IntentEx;
import com.jframe.utils.common.CollectionsUtils;
import com.kp56.c.R;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.c.events.info.QueryCustomizationEvent;
import com.kp56.c.model.account.Customization;
import com.kp56.net.ConnectivityChecker;
import com.kp56.net.KpSession;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The account's customizations: the saved list shows at once and is refreshed from the server.
 * Opened for a result (by MainUI), a chosen one goes back under the "customization" IntentEx key
 * with result code 0; otherwise (from the menu) it opens CreateCustomizationUI the same way.
 */
public class CustomizeSelectUI extends BaseUI implements View.OnClickListener, AdapterView.OnItemClickListener {
	private CustomizeSelectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customize_select);
		findViewById(R.id.titlebarButtonL).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarTV)).setText(R.string.customize_select_title);
		ListView lv = (ListView) findViewById(R.id.customize_select_list);
		lv.setEmptyView(findViewById(R.id.customize_select_empty));
		adapter = new CustomizeSelectAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		List<Customization> saved = BizInfoManager.getInstance().getCustomizations();
		adapter.setCustomization(saved);
		EventBus.getDefault().register(this);
		if (KpSession.getInstance().isLoggedIn() && !ConnectivityChecker.isNetUnconnect(true)) {
			BizInfoManager.getInstance().queryCustomizations();
			if (CollectionsUtils.isEmpty(saved)) {
				showNetProgressDlg();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.titlebarButtonL == v.getId()) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Customization customization = (Customization) parent.getAdapter().getItem(position);
		IntentEx.put(customization.hashCode(), customization);
		if (getCallingActivity() != null) {
			Intent data = new Intent();
			data.putExtra("customization", customization.hashCode());
			setResult(0, data);
			finish();
		} else {
			Intent intent = new Intent(this, CreateCustomizationUI.class);
			intent.putExtra("customization", customization.hashCode());
			startActivity(intent);
		}
	}

	public void onEventMainThread(QueryCustomizationEvent event) {
		closeNetProgressDlg();
		if (0 == event.status) {
			// A non-empty reply has been pruned and kept by BizInfoManager; an empty one is shown
			// as it is.
			adapter.setCustomization(CollectionsUtils.isEmpty(event.cstmizationList) ? event.cstmizationList
					: BizInfoManager.getInstance().getCustomizations());
		}
	}
}
