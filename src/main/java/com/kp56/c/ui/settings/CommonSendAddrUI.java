package com.kp56.c.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jframe.lifecycle.IntentEx;
import com.jframe.location.JLocation;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.biz.account.CstmInfoHelper;
import com.kp56.c.events.account.UpdCstmEvent;
import com.kp56.c.model.account.CstmInfo;
import com.kp56.c.ui.location.SearchAddressUI;
import com.kp56.net.KpSession;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

public class CommonSendAddrUI extends BaseUI implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private TextView addrNameView;
	private TextView addrView;

	private void initViews() {
		// The layout is set inside initViews, so every findViewById below depends on this call
		// coming first.
		setContentView(R.layout.ui_comm_send_addr);

		findViewById(R.id.titlebarButtonL).setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.titlebarTV);
		title.setText(R.string.common_send_addr);

		addrNameView = (TextView) findViewById(R.id.addr_name);
		addrView = (TextView) findViewById(R.id.addr_str);

		findViewById(R.id.comm_addr_ly).setOnClickListener(this);

		showContent();
	}

	private void showContent() {
		// cstmInfo is taken from the session on every call, including after an update.
		cstmInfo = (CstmInfo) KpSession.getInstance().getCstmInfo();
		if (cstmInfo != null) {
			// The name row shows only while a place name is stored.
			if (cstmInfo.addressName != null) {
				UiUtils.visible(addrNameView);
				addrNameView.setText(cstmInfo.addressName);
			} else {
				UiUtils.gone(addrNameView);
			}
			addrView.setText(cstmInfo.address);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarButtonL:
			onBackPressed();
			break;
		case R.id.comm_addr_ly:
			goSearchAddr(v);
			break;
		default:
			break;
		}
	}

	private CstmInfo cstmInfo;

	private void goSearchAddr(View v) {
		// The search starts from the place name and falls back to the full address when no name is
		// stored; with no customer info yet it starts with no keyword.
		String keyword = cstmInfo != null ? cstmInfo.addressName : null;
		if (keyword == null && cstmInfo != null) {
			keyword = cstmInfo.address;
		}

		Intent intent = new Intent(this, SearchAddressUI.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("addrType", 0);
		// The request code is the clicked view's id. onActivityResult does not check it.
		startActivityForResult(intent, v.getId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 0 with data is handled. The location comes back as an int key that is
		// resolved through IntentEx.
		if (resultCode == 0) {
			if (data != null) {
				int value = data.getIntExtra("location", 0);
				JLocation loc = (JLocation) IntentEx.get(value);
				// An update is sent when no customer info is held yet, or when latitude or
				// longitude differs from the stored values, so a new name at the same point is not
				// sent.
				if (cstmInfo == null || loc.lngLat.latitude != cstmInfo.lat || loc.lngLat.longitude != cstmInfo.lng) {
					changeCommAddr(loc);
				}
			}
		}
	}

	private void changeCommAddr(JLocation loc) {
		CstmInfo newInfo = new CstmInfo();
		newInfo.addressName = loc.name;
		newInfo.address = loc.addrStr;
		newInfo.lat = loc.lngLat.latitude;
		newInfo.lng = loc.lngLat.longitude;

		if (AccountManager.getInstance().updCstmInfo(newInfo)) {
			showNetProgressDlg();
		}
	}

	public void onEventMainThread(UpdCstmEvent event) {
		closeNetProgressDlg();
		// The local copy changes only after status 0, using the request's values, and only when
		// customer info is held. lat and lng are strings in the request and are parsed here before
		// showing and saving.
		if (0 == event.status && cstmInfo != null) {
			cstmInfo.addressName = event.req.addressName;
			cstmInfo.address = event.req.address;
			cstmInfo.lat = Double.parseDouble(event.req.lat);
			cstmInfo.lng = Double.parseDouble(event.req.lng);

			showContent();
			CstmInfoHelper.saveCstmInfo(cstmInfo);
		}
	}
}
