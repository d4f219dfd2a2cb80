/*
 * Shows a list of promotions and opens the one the user taps. onCreate builds the views, registers
 * with EventBus and asks BizInfoManager for the list. The reply arrives as a
 * FavorableActivityListEvent on the main thread, which closes the progress dialog and, on status
 * 0, fills the adapter. A tap branches on the item's type: the share type opens ShareActivityUI
 * once the login check passes, and the other type opens WebUI at the item's url. onDestroy undoes
 * the EventBus registration.
 */
package com.kp56.c.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jframe.ui.WebUI;
import com.kp56.c.R;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.events.activity.FavorableActivityListEvent;
import com.kp56.model.activity.FavorableActivity;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

/**
 * 优惠活动
 *
 */
public class FavorableActivityUI extends BaseUI implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Compared with FavorableActivity.type in onItemClick; an item whose type matches neither
	 * constant does nothing when tapped.
	 */
	public static final int SHARE_ACTIVITY = 1;//分享有礼活动
	public static final int NOT_SHARE_ACTIVITY = 2;//非分享有礼活动
	private ListView listView;
	private FavorableActivityAdapter adapter;
	private FavorableActivity selectActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorable_activity);
		initViews();
		
		// Registration happens before the query is sent, so the screen is already subscribed when
		// the reply event is posted.
		EventBus.getDefault().register(this);
		queryFavorableActivity();
	}

	private void initViews() {
		((TextView)findViewById(R.id.titlebarTV)).setText(R.string.favorable_activity);
		findViewById(R.id.titlebarButtonL).setOnClickListener(this);
		listView = (ListView)findViewById(R.id.lv_favorable_activity_msg);
		adapter = new FavorableActivityAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.titlebarButtonL:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void queryFavorableActivity(){
		// The dialog opens only when the call returns true; onEventMainThread closes it.
		if (BizInfoManager.getInstance().queryFavorableActivityList()){
			showNetProgressDlg();
		}
	}
	
	public void onEventMainThread(FavorableActivityListEvent event){
		// The dialog closes whatever the status; on a non-zero status the list stays as it was.
		closeNetProgressDlg();
		if (event.status == 0){
			adapter.setFavorableActivity(event.favorableActivityList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item back from the FavorableActivityAdapter attached to the list.
		selectActivity =  (FavorableActivity) parent.getAdapter().getItem(position);
		if (SHARE_ACTIVITY == selectActivity.type){
			goShareActivity();
		}else if(NOT_SHARE_ACTIVITY == selectActivity.type){
			goWebActivity(selectActivity.url);
		}
	}
	
	private void goShareActivity(){
		// isNeedLogin comes from BaseUI; the share screen opens only when it returns false.
		if (!isNeedLogin()){
			Intent intent = new Intent(context, ShareActivityUI.class);
			startActivity(intent);
		}
	}
	
	private void goWebActivity(String url){
		String title = getString(R.string.activity_detail);
		Intent intent = new Intent(context, WebUI.class);
		// WebUI receives the heading and the page address under the keys "title" and "url".
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
