/*
 * Screen for choosing a car type, and one of its load levels, for the order being entered. It
 * fills CarTypeSelectAdapter from BizInfoManager's cached car types, or requests them and waits
 * for a CarTypeEvent when the cache is empty. This class handles type clicks, while the adapter
 * handles level clicks and writes selectLoadLevel back. Confirm requires both choices and returns
 * them to the caller through IntentEx keys. A price link opens WebUI on the server's price
 * standard page.
 */
package com.kp56.c.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jframe.lifecycle.IntentEx;
import com.jframe.lifecycle.MyApp;
import com.jframe.ui.BaseActivity;
import com.jframe.ui.WebUI;
import com.kp56.c.R;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.events.info.CarTypeEvent;
import com.kp56.c.model.car.CarType;
import com.kp56.c.model.car.LoadLevel;
import com.kp56.cfg.ServerConfigs;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CarTypeSelectUI extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Button btnConfirm;
	private ListView lv;
	private TextView carTypeStandardPrice;
	private CarTypeSelectAdapter adapter;

	/**
	 * Public so that the adapter's level click listener can write the chosen level here.
	 */
	public LoadLevel selectLoadLevel;
	private CarType selectCarType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartype_select);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.titlebarButtonL).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarTV)).setText(R.string.car_type_select);
		btnConfirm = (Button) findViewById(R.id.confirm_car_type);
		btnConfirm.setOnClickListener(this);
		carTypeStandardPrice = (TextView) findViewById(R.id.check_car_type_standard_price_detail);
		carTypeStandardPrice.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.list_view_car_type);
		adapter = new CarTypeSelectAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		
		
		List<CarType> carTypes = BizInfoManager.getInstance().getCarTypes();
		if (carTypes == null) {
			// Subscribes only while waiting for the car types, and onEventMainThread unsubscribes
			// after the first event.
			BizInfoManager.getInstance().requestCarTypeInfo();
			EventBus.getDefault().register(this);
		} else {
			// Seeds the selection from the order being entered, so reopening the screen shows the
			// earlier choice already checked.
			selectCarType = OrderCenter.getInstance().getCarType();
			selectLoadLevel = OrderCenter.getInstance().getLoadLevel();
			
			adapter.selectTypeId = OrderCenter.getInstance().getInputtingOrder().carTypeId;
			adapter.selectLoadId = OrderCenter.getInstance().getInputtingOrder().goLoad;
			adapter.setCarTypeList(carTypes);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.confirm_car_type:
			onBtnConfirm();
			break;
		case R.id.check_car_type_standard_price_detail:
			goPriceDesc(v);
			break;
		case R.id.titlebarButtonL:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CarType carType =(CarType) parent.getAdapter().getItem(position);
		// Clicking the type that is already selected does nothing and keeps its chosen level. A
		// different type clears the level, because levels belong to one type.
		if (selectCarType == null || selectCarType.typeId != carType.typeId) {
			selectCarType = carType;
			selectLoadLevel = null;
			adapter.selectTypeId = selectCarType.typeId;
			adapter.selectLoadId = 0;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back, by key or by the title-bar button, reports RESULT_OK. The caller can tell this
			// from the result code 0 that confirm uses.
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void goPriceDesc(View v) {
		String title = getString(R.string.price_detail);
		String url = ServerConfigs.WEB_URL + "pricestandard.jsp";

		Intent intent = new Intent(context, WebUI.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	void onBtnConfirm() {
		// Both a type and a level must be chosen. Otherwise a toast is shown and the screen stays
		// open.
		if (selectCarType == null || selectLoadLevel == null) {
			MyApp.getApp().toast(R.string.noti_no_car_type_load);
			return;
		}
		// The objects are handed to IntentEx under their hashCode, and only those int keys go into
		// the result Intent. The caller must therefore look the objects up by the carType and
		// loadLevel extras.
		IntentEx.put(selectCarType.hashCode(), selectCarType);
		IntentEx.put(selectLoadLevel.hashCode(), selectLoadLevel);
		Intent data = new Intent();
		data.putExtra("carType", selectCarType.hashCode());
		data.putExtra("loadLevel", selectLoadLevel.hashCode());
		setResult(0, data);
		finish();
	}

	public void onEventMainThread(CarTypeEvent event) {
		if (event.isSuccess) {
			// Re-reads the cache that the request filled. If the request failed, the list stays
			// empty.
			adapter.setCarTypeList(BizInfoManager.getInstance().getCarTypes());
			adapter.notifyDataSetChanged();
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
