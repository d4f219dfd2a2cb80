/*
 * Shows the user's points balance and links to a web page on earning points. On creation it
 * subscribes to EventBus before asking AccountManager for the balance. This order ensures the
 * screen is already listening when the QueryPointEvent reply arrives.
 */
package com.kp56.c.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.ui.WebUI;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.cfg.ServerConfigs;
import com.kp56.events.account.QueryPointEvent;
import com.kp56.model.account.Account;
import com.kp56.net.KpSession;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

public class MallUI extends BaseUI implements View.OnClickListener {

	private TextView tvMallTitle;
	private ImageView ivMallBack;
	private TextView currentPoints;
	private Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall);
		EventBus.getDefault().register(this);
		initViews();
		queryPoints();
	}

	public void initViews() {
		tvMallTitle = (TextView) findViewById(R.id.titlebarTV);
		tvMallTitle.setText(R.string.menu_points_mall);
		ivMallBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivMallBack.setOnClickListener(this);
		currentPoints = (TextView) findViewById(R.id.mall_current_points);
		findViewById(R.id.how_to_gain_points_layout).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void queryPoints() {
		account = KpSession.getInstance().getOnlineAccount();
		// No query is made without an online account holding a userId, so the balance text stays
		// as the layout sets it.
		if (account != null && account.userId != null) {
			if (AccountManager.getInstance().queryPoint(account.userId)) {
				// The dialog shows only if queryPoint reports that the request was started.
				showNetProgressDlg();
			}
		}
	}

	public void onEventMainThread(QueryPointEvent event) {
		closeNetProgressDlg();
		// A failed status only closes the dialog; the balance is filled in only on status 0.
		if (event.status == 0) {
			currentPoints.setText(getString(R.string.current_points, event.pointInfo.pointBalance));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.how_to_gain_points_layout:
			goHowToGainPoints();
			break;
		case R.id.titlebarButtonL:
			finish();
			break;
		}
	}

	private void goHowToGainPoints() {
		String title = getString(R.string.how_to_gain_points);
		String url = ServerConfigs.WEB_URL + "cstmpoint.jsp";
		Intent intent = new Intent(context, WebUI.class);
		// The web screen reads its title and address from the title and url extras.
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
