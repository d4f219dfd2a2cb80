/*
 * Screen for adding a new common route or editing an existing one, with the mode chosen by the
 * from extra compared against EditCommonRouteType. In edit mode the route is fetched from IntentEx
 * under the int key in selectCommonRoute; otherwise a fresh CommonRoute is used. Start and end
 * points are picked in SearchAddressUI, started for a result, and the chosen JLocation is read
 * back through IntentEx into the route's name, address, coordinates and city. Saving checks the
 * name, start and end, calls AccountManager and shows a progress dialog. The matching EventBus
 * event closes the dialog and finishes on status 0, first passing a default route to
 * BizInfoManager.
 */
package com.kp56.c.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.lifecycle.IntentEx;
import com.jframe.location.JLocation;
import com.jframe.location.LocationHelper;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.c.biz.account.AccountManager;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.c.events.account.AddCommonRouteEvent;
import com.kp56.c.events.account.UpdateCommonRouteEvent;
import com.kp56.c.model.account.CommonRouteState;
import com.kp56.c.model.account.EditCommonRouteType;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.c.ui.location.SearchAddressUI;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

public class AddCommonRouteUI extends BaseUI implements View.OnClickListener {
	private Button btnSaveCommonRoute;
	private ImageView ivAddCommonRouteBack;
	private EditText etInputCommonRouteName;
	private TextView tvStartAddrNameView;
	private TextView tvStartAddrDetailView;
	private TextView tvEndAddrNameView;
	private TextView tvEndAddrDetailView;
	private ImageView defaultRouteCheckBox;

	/**
	 * Holds an EditCommonRouteType value and is 0 when the extra is absent; a value matching
	 * neither mode fills no views and makes save send nothing.
	 */
	private int from;

	/**
	 * Changed in place by the picker results and the default toggle, then passed as a whole on
	 * save.
	 */
	private CommonRoute commonRoute = new CommonRoute();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_common_addr);

		from = getIntent().getIntExtra("from", 0);

		if (EditCommonRouteType.MODIFY_COMMON_ROUTE == from) {
			// Edit mode reads the route from IntentEx by the int in selectCommonRoute and uses it
			// in place of the fresh one.
			commonRoute = (CommonRoute) IntentEx.get(getIntent().getIntExtra("selectCommonRoute", 0));
		}

		initViews();
		EventBus.getDefault().register(this);
	}

	public void initViews() {
		ivAddCommonRouteBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivAddCommonRouteBack.setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarTV)).setText(R.string.edit_my_common_addr);

		etInputCommonRouteName = (EditText) findViewById(R.id.et_input_common_route_name);
		tvStartAddrNameView = (TextView) findViewById(R.id.add_common_start_addr_name);
		tvStartAddrDetailView = (TextView) findViewById(R.id.add_common_start_addr_detail);
		tvEndAddrNameView = (TextView) findViewById(R.id.add_common_end_addr_name);
		tvEndAddrDetailView = (TextView) findViewById(R.id.add_common_end_addr_detail);

		btnSaveCommonRoute = (Button) findViewById(R.id.btn_save_common_addr);
		btnSaveCommonRoute.setOnClickListener(this);

		findViewById(R.id.add_common_start_address_layout).setOnClickListener(this);
		findViewById(R.id.add_common_end_address_layout).setOnClickListener(this);
		findViewById(R.id.default_route_check_layout).setOnClickListener(this);
		defaultRouteCheckBox = (ImageView) findViewById(R.id.is_default_route_check);

		showContent();
	}

	public void showContent() {
		if (EditCommonRouteType.ADD_COMMON_ROUTE == from) {
			// A new route has no addresses yet, so the detail lines stay hidden until a pick fills
			// them.
			UiUtils.gone(tvStartAddrDetailView, tvEndAddrDetailView);
		} else if (EditCommonRouteType.MODIFY_COMMON_ROUTE == from) {
			etInputCommonRouteName.setText(commonRoute.routeName);
			// Puts the cursor after the name; in edit mode routeName must be non-null.
			etInputCommonRouteName.setSelection(commonRoute.routeName.length());
			// The name line falls back to the full address when no place name is stored; the
			// detail line always shows the address.
			if (StringUtils.isEmpty(commonRoute.startAddrName)) {
				tvStartAddrNameView.setText(commonRoute.startAddr);
			} else {
				tvStartAddrNameView.setText(commonRoute.startAddrName);
			}
			tvStartAddrDetailView.setText(commonRoute.startAddr);
			UiUtils.visible(tvStartAddrDetailView);

			if (StringUtils.isEmpty(commonRoute.endAddrName)) {
				tvEndAddrNameView.setText(commonRoute.endAddr);
			} else {
				tvEndAddrNameView.setText(commonRoute.endAddrName);
			}
			tvEndAddrDetailView.setText(commonRoute.endAddr);
			UiUtils.visible(tvEndAddrDetailView);

			// The radio icon follows type, and onDefaultRouteClick keeps the two in step.
			if (CommonRouteState.DEFAULT == commonRoute.type) {
				defaultRouteCheckBox.setImageResource(R.drawable.radio_yes);
			} else {
				defaultRouteCheckBox.setImageResource(R.drawable.radio_no);
			}
		}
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
		case R.id.add_common_start_address_layout:
			goInputStartAddr();
			break;
		case R.id.add_common_end_address_layout:
			goInputEndAddr();
			break;
		case R.id.default_route_check_layout:
			onDefaultRouteClick();
			break;
		case R.id.btn_save_common_addr:
			saveCommonRoute();
			break;
		case R.id.titlebarButtonL:
			finish();
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(AddCommonRouteEvent event) {
		// The dialog closes for any status, but only status 0 shows the toast and finishes; on
		// failure the form stays open.
		closeNetProgressDlg();
		if (0 == event.status) {
			// Only a route saved as default is passed to BizInfoManager, and the server's routeId
			// is copied in first.
			if (CommonRouteState.DEFAULT == event.defaultType) {
				// 本地更新默认路线
				commonRoute.type = event.defaultType;
				commonRoute.routeId = event.routeId;
				BizInfoManager.getInstance().onCommonRoute(commonRoute);
			}
			toast(R.string.add_common_route_success);
			finish();
		}
	}

	public void onEventMainThread(UpdateCommonRouteEvent event) {
		closeNetProgressDlg();

		// Update replies are also filtered by query, so only modify replies can finish this
		// screen, while the dialog closes for every reply.
		if (EditCommonRouteType.MODIFY_COMMON_ROUTE == event.query) { // 修改常用路线的
			if (0 == event.status) {
				if (CommonRouteState.DEFAULT == event.defaultType) {
					// 本地更新默认路线
					commonRoute.type = event.defaultType;
					BizInfoManager.getInstance().onCommonRoute(commonRoute);
				}
				toast(R.string.modify_common_route_success);
				finish();
			}
		}
	}

	public void saveCommonRoute() {
		String routeName = etInputCommonRouteName.getText().toString();
		// Checks run in order: name, then start address, then end address, and the first empty one
		// shows a toast and stops. The name is written into the route before the address checks
		// run.
		if (!StringUtils.isEmpty(routeName)) {
			commonRoute.routeName = routeName;

			if (StringUtils.isEmpty(commonRoute.startAddr)) {
				toast(R.string.invalid_common_start_addr);
				return;
			}

			if (StringUtils.isEmpty(commonRoute.endAddr)) {
				toast(R.string.invalid_common_end_addr);
				return;
			}

			else {
				if (EditCommonRouteType.ADD_COMMON_ROUTE == from) {
					// The dialog is shown only when the call returns true.
					if (AccountManager.getInstance().addCommonRoute(commonRoute, commonRoute.type)) {
						showNetProgressDlg();
					}
				} else if (EditCommonRouteType.MODIFY_COMMON_ROUTE == from) {
					// Passes MODIFY_COMMON_ROUTE as the query, which the update handler checks
					// before finishing.
					if (AccountManager.getInstance().updCommonRoute(commonRoute, EditCommonRouteType.MODIFY_COMMON_ROUTE, commonRoute.type)) {
						showNetProgressDlg();
					}
				}
			}
		} else {
			toast(R.string.invalid_common_route_name);
		}

	}

	/**
	 * Toggles between DEFAULT and USE; any other earlier type becomes DEFAULT.
	 */
	public void onDefaultRouteClick() {
		if (CommonRouteState.DEFAULT == commonRoute.type) {
			commonRoute.type = CommonRouteState.USE;
			defaultRouteCheckBox.setImageResource(R.drawable.radio_no);
		} else {
			commonRoute.type = CommonRouteState.DEFAULT;
			defaultRouteCheckBox.setImageResource(R.drawable.radio_yes);
		}
	}

	public void goInputStartAddr() {

		Intent intent = new Intent(this, SearchAddressUI.class);

		// The search keyword is the place name, or the address when the name is empty.
		String keyword = StringUtils.isEmpty(commonRoute.startAddrName) ? commonRoute.startAddr : commonRoute.startAddrName;
		intent.putExtra("keyword", keyword);

		JLocation loc = commonRoute.getStartLoc();
		// Exact 0,0 coordinates mean no start point has been chosen, so the current location is
		// used instead; the result of getStartLoc is read without a null check.
		if (0 == loc.lngLat.latitude && 0 == loc.lngLat.longitude) {
			loc = LocationHelper.getInstance().getCurrentLoc();
		}

		// JLocation is handed over through IntentEx keyed by its hashCode. The picked location
		// comes back the same way under "location". With no fix yet none is handed over, and the
		// search screen falls back on its own.
		if (null != loc) {
			IntentEx.put(loc.hashCode(), loc);
			intent.putExtra("startLoc", loc.hashCode());
		}
		// addrType 0 marks the start point and 1 the end point for the search screen.
		intent.putExtra("addrType", 0);
		// The layout's view id serves as the request code and is matched again in
		// onActivityResult.
		startActivityForResult(intent, R.id.add_common_start_address_layout);
	}

	public void goInputEndAddr() {
		Intent intent = new Intent(this, SearchAddressUI.class);
		String keyword = StringUtils.isEmpty(commonRoute.endAddrName) ? commonRoute.endAddr : commonRoute.endAddrName;
		intent.putExtra("keyword", keyword);

		JLocation loc = commonRoute.getEndLoc();
		// Same fallback to the current location as for the start point.
		if (0 == loc.lngLat.latitude && 0 == loc.lngLat.longitude) {
			loc = LocationHelper.getInstance().getCurrentLoc();
		}

		if (null != loc) {
			IntentEx.put(loc.hashCode(), loc);
			intent.putExtra("endLoc", loc.hashCode());
		}
		intent.putExtra("addrType", 1);
		startActivityForResult(intent, R.id.add_common_end_address_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code is ignored.
		if (R.id.add_common_start_address_layout == requestCode) {
			onResultStartAddr(resultCode, data);
		} else if (R.id.add_common_end_address_layout == requestCode) {
			onResultEndAddr(resultCode, data);
		}
	}

	/**
	 * 得到选择的地址，转换成常用路线中的起点地址
	 */
	private void onResultStartAddr(int resultCode, Intent data) {
		// Only result code 0 with data is handled; the picked location is looked up in IntentEx by
		// the int in the location extra.
		if (resultCode == 0 && data != null) {
			JLocation loc = (JLocation) IntentEx.get(data.getIntExtra("location", 0));
			if (loc != null) {

				// Name and address fall back on each other: a pick with an empty name and the
				// address Main Road stores Main Road as both startAddrName and startAddr.
				if (StringUtils.isEmpty(loc.name)) {
					commonRoute.startAddrName = loc.addrStr;
				} else {
					commonRoute.startAddrName = loc.name;
				}

				if (StringUtils.isEmpty(loc.addrStr)) {
					commonRoute.startAddr = loc.name;
				} else {
					commonRoute.startAddr = loc.addrStr;
				}
				commonRoute.startLng = loc.lngLat.longitude;
				commonRoute.startLat = loc.lngLat.latitude;
				commonRoute.startCity = loc.city;
			}

			// The view is refreshed even when no location was found, which redraws the earlier
			// values.
			refreshStartAddrView();
		}
	}

	/**
	 * 得到选择的地址，转换成常用路线中的目的地址
	 */
	private void onResultEndAddr(int resultCode, Intent data) {
		if (resultCode == 0 && data != null) {
			JLocation loc = (JLocation) IntentEx.get(data.getIntExtra("location", 0));
			if (loc != null) {

				// Same name and address fallback as for the start point.
				if (StringUtils.isEmpty(loc.name)) {
					commonRoute.endAddrName = loc.addrStr;
				} else {
					commonRoute.endAddrName = loc.name;
				}

				if (StringUtils.isEmpty(loc.addrStr)) {
					commonRoute.endAddr = loc.name;
				} else {
					commonRoute.endAddr = loc.addrStr;
				}
				commonRoute.endLng = loc.lngLat.longitude;
				commonRoute.endLat = loc.lngLat.latitude;
				commonRoute.endCity = loc.city;
			}
			// Refreshed even when the lookup gave no location.
			refreshEndAddrView();
		}
	}

	/**
	 * Same display rule as the edit branch of showContent; it also shows the detail line after the
	 * first pick in add mode.
	 */
	private void refreshStartAddrView() {
		if (StringUtils.isEmpty(commonRoute.startAddrName)) {
			tvStartAddrNameView.setText(commonRoute.startAddr);
		} else {
			tvStartAddrNameView.setText(commonRoute.startAddrName);
		}
		tvStartAddrDetailView.setText(commonRoute.startAddr);
		UiUtils.visible(tvStartAddrDetailView);
	}

	private void refreshEndAddrView() {
		if (StringUtils.isEmpty(commonRoute.endAddrName)) {
			tvEndAddrNameView.setText(commonRoute.endAddr);
		} else {
			tvEndAddrNameView.setText(commonRoute.endAddrName);
		}
		tvEndAddrDetailView.setText(commonRoute.endAddr);
		UiUtils.visible(tvEndAddrDetailView);
	}

}
