package com.kp56.c.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.jframe.utils.device.DeviceUtils;
import com.kp56.c.R;
import com.kp56.c.biz.order.OrderCenter;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.events.order.PushProgressEvent;
import com.kp56.c.events.order.ReportTimeoutEvent;

import de.greenrobot.event.EventBus;

/**
 * Shown after an order for now is sent. The progress view polls the push progress of the order
 * (how many drivers it reached) until a driver takes it or the timeout passes, which is reported to
 * the server; a grabbing driver is then looked up through queryGrabDriver, whose event the caller
 * turns into the grabbed view.
 * Cancel cancels the order, OK opens its detail (both handled by the caller).
 */
public class PushProgressDialog extends BaseDialog {
	private static final long POLL_MILLIS = 5000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final View progressLayout;
	private final View grabedLayout;
	private final TextView tvCount;
	private final TextView tvHint;
	private final TextView tvDriverName;
	private final TextView tvPlateNum;
	private final TextView tvDriverTel;
	private String orderId;
	private int count;
	private long deadline;
	private boolean polling;
	/** The timeout of this order was reported and its answer is awaited. */
	private boolean reported;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (!polling) {
				return;
			}
			if (SystemClock.uptimeMillis() >= deadline) {
				stopPolling();
				tvHint.setText(R.string.dlg_push_timeout);
				reported = true;
				OrderManager.getInstance().reportTimeOut(orderId);
				return;
			}
			OrderManager.getInstance().queryPushProgress(orderId, count);
			handler.postDelayed(this, POLL_MILLIS);
		}
	};

	private PushProgressDialog(Context context) {
		super(context, R.layout.dlg_push_progress, R.string.dlg_push_progress);
		setCancelable(false);
		setButtonText(R.string.dlg_view_order, R.string.cancel_order);
		progressLayout = findViewById(R.id.dlg_progress_layout);
		grabedLayout = findViewById(R.id.dlg_grabed_layout);
		tvCount = (TextView) findViewById(R.id.dlg_push_count);
		tvHint = (TextView) findViewById(R.id.dlg_push_hint);
		tvDriverName = (TextView) findViewById(R.id.dlg_driver_name);
		tvPlateNum = (TextView) findViewById(R.id.dlg_plate_num);
		tvDriverTel = (TextView) findViewById(R.id.dlg_driver_tel);
		tvDriverTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = tvDriverTel.getText().toString();
				if (!StringUtils.isEmpty(tel)) {
					DeviceUtils.dial(tel);
				}
			}
		});
	}

	public String getOrderId() {
		return orderId;
	}

	/** Shows the dialog waiting for a driver of the given order and starts polling. */
	public void showProgressView(String orderId) {
		this.orderId = orderId;
		setTitleText(R.string.dlg_push_progress);
		UiUtils.visible(progressLayout);
		UiUtils.gone(grabedLayout);
		setCount(0);
		tvHint.setText(R.string.dlg_wait_for_grab);
		int timeoutMin = getContext().getResources().getInteger(R.integer.timeout_min);
		deadline = SystemClock.uptimeMillis() + timeoutMin * 60000L;
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		polling = true;
		handler.removeCallbacks(poll);
		handler.postDelayed(poll, POLL_MILLIS);
		show();
	}

	/** Shows the dialog with the driver who took the order; setGrabed fills in the driver. */
	public void showGrabedView() {
		stopPolling();
		setTitleText(R.string.notification_grabed_title);
		UiUtils.gone(progressLayout);
		UiUtils.visible(grabedLayout);
		show();
	}

	public void setGrabed(String driverName, String plateNum, String driverTel) {
		tvDriverName.setText(driverName);
		tvPlateNum.setText(plateNum);
		tvDriverTel.setText(driverTel);
	}

	public void onEventMainThread(PushProgressEvent event) {
		if (!polling || 0 != event.status || !StringUtils.isEqual(orderId, event.orderId)) {
			return;
		}
		// An empty driverId means nobody has taken the order yet.
		if (StringUtils.isEmpty(event.driverId)) {
			setCount(event.count);
			OrderCenter.getInstance().onPushId(event.orderId, event.msgId);
		} else {
			stopPolling();
			OrderManager.getInstance().queryGrabDriver(orderId, event.driverId);
		}
	}

	/** The timeout report may name a driver who took the order at the last moment. */
	public void onEventMainThread(ReportTimeoutEvent event) {
		if (!reported || 0 != event.status) {
			return;
		}
		reported = false;
		if (StringUtils.isEmpty(event.driverId)) {
			OrderCenter.getInstance().onTimeOut(orderId);
		} else {
			OrderManager.getInstance().queryGrabDriver(orderId, event.driverId);
		}
	}

	private void setCount(int count) {
		this.count = count;
		tvCount.setText(getContext().getString(R.string.dlg_push_count, count));
	}

	private void stopPolling() {
		polling = false;
		handler.removeCallbacks(poll);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopPolling();
		EventBus.getDefault().unregister(this);
	}

	public static class Builder extends BaseDialog.Builder<PushProgressDialog, Builder> {
		public Builder(Context context) {
			super(context);
		}

		@Override
		PushProgressDialog newDialog(Context context) {
			return new PushProgressDialog(context);
		}
	}
}
