/*
 * Shows the screen after an order is paid, where the customer rates the driver on three yes/no
 * questions and submits the rating. onCreate loads the order and customer, fills in the driver's
 * level, name and price, registers on EventBus and asks OrderManager for lottery info. The
 * QueryLotteryEvent reply shows a memo and keeps a URL. Radio taps write 1 or 2 into the shared
 * EvaluationD, and confirm either submits it or opens the leave-or-stay dialog. A successful
 * EvaluationEvent opens LotteryUI when a URL was kept, or shows a toast otherwise, and finishes
 * either way.
 */
package com.kp56.c.ui.orders;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jframe.lifecycle.IntentEx;
import com.jframe.ui.widget.ConfirmDialog;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.c.biz.order.OrderManager;
import com.kp56.c.events.order.EvaluationEvent;
import com.kp56.c.events.order.QueryLotteryEvent;
import com.kp56.c.model.account.CstmInfo;
import com.kp56.model.order.EvaluationD;
import com.kp56.model.order.Order;
import com.kp56.net.KpSession;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

public class EvaluateUI extends BaseUI implements View.OnClickListener {
	private ImageView ivEvaluateBack, ivDriverLevelView, onTimeYesRadio, onTimeNoRadio, bargainYesRadio, bargainNoRadio,
			helpCargoYesRadio, helpCargoNoRadio;
	private TextView tvComplain, tvDriverName, tvPaidPrice, tvLotteryMemo;
	private TextView tvEvaluateTitle;
	private Button btnConfirm;
	private CstmInfo info;
	private Order order;
	private String lotteryUrl;
	/**
	 * One rating object per screen: the three radio handlers write into it and evaluateDriver
	 * submits it.
	 */
	private EvaluationD eval = new EvaluationD();
	/**
	 * Built on the first showConfirmDialog call and reused after that; onDestroy closes it.
	 */
	private ConfirmDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate);
		// The order comes from IntentEx, looked up by the int extra "order" (0 when the extra is
		// absent), and every view and request below reads from it.
		order = (Order) IntentEx.get(getIntent().getIntExtra("order", 0));
		info = (CstmInfo) KpSession.getInstance().getCstmInfo();
		initViews();
		// Registering before queryLottery lets the QueryLotteryEvent reply reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
		queryLottery();
	}

	public void initViews() {
		tvEvaluateTitle = (TextView) findViewById(R.id.titlebarTV);
		tvEvaluateTitle.setText(R.string.order_paid_title);
		ivEvaluateBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivEvaluateBack.setOnClickListener(this);
		tvComplain = (TextView) findViewById(R.id.tv_right_menu);
		UiUtils.visible(tvComplain);
		tvComplain.setOnClickListener(this);
		ivDriverLevelView = (ImageView) findViewById(R.id.order_pay_level_icon);
		tvDriverName = (TextView) findViewById(R.id.order_pay_driver_name);
		tvPaidPrice = (TextView) findViewById(R.id.order_pay_price);
		onTimeYesRadio = (ImageView) findViewById(R.id.radio_ontime_yes);
		onTimeNoRadio = (ImageView) findViewById(R.id.radio_ontime_no);
		bargainYesRadio = (ImageView) findViewById(R.id.radio_bargain_yes);
		bargainNoRadio = (ImageView) findViewById(R.id.radio_bargain_no);
		helpCargoYesRadio = (ImageView) findViewById(R.id.radio_help_yes);
		helpCargoNoRadio = (ImageView) findViewById(R.id.radio_help_no);
		UiUtils.setClickListener(this, onTimeYesRadio, onTimeNoRadio, bargainYesRadio, bargainNoRadio, helpCargoYesRadio,
				helpCargoNoRadio);
		tvLotteryMemo = (TextView) findViewById(R.id.tv_query_lottery_memo);
		btnConfirm = (Button) findViewById(R.id.order_paid_confirm);
		btnConfirm.setOnClickListener(this);
		// Runs last because it needs both the views bound above and the order loaded in onCreate
		// before initViews.
		showContent();
	}
 
	@Override
	protected void onDestroy() {
		UiUtils.close(dialog);
		// Pairs with the register in onCreate so events stop reaching a destroyed screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void showContent() {
		// The driver level chooses the drawable level, so the icon image follows
		// order.driverLevel.
		ivDriverLevelView.setImageLevel(order.driverLevel);
		tvDriverName.setText(order.driverName);
		// The price is formatted into the some_yuan string resource.
		tvPaidPrice.setText(getString(R.string.some_yuan, order.price));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_right_menu:
			goComplain();
			break;
		// Each question passes 1 for the yes image and 2 for the no image; showRadio treats only 1
		// as yes.
		case R.id.radio_ontime_yes:
			onRadioOnTime(1);
			break;
		case R.id.radio_ontime_no:
			onRadioOnTime(2);
			break;
		case R.id.radio_bargain_yes:
			onRadioBargain(1);
			break;
		case R.id.radio_bargain_no:
			onRadioBargain(2);
			break;
		case R.id.radio_help_yes:
			onRadioHelp(1);
			break;
		case R.id.radio_help_no:
			onRadioHelp(2);
			break;
		case R.id.order_paid_confirm:
			evaluateDriver();
			break;
		case R.id.titlebarButtonL:
			showConfirmDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes and redraws only when the answer changes, so tapping the selected option again does
	 * nothing, and no tap clears an answer.
	 */
	private void onRadioOnTime(int value) {
		if (eval.onTime != value) {
			eval.onTime = value;
			showRadio(onTimeYesRadio, onTimeNoRadio, value);
		}
	}

	private void onRadioBargain(int value) {
		if (eval.bargain != value) {
			eval.bargain = value;
			showRadio(bargainYesRadio, bargainNoRadio, value);
		}
	}

	private void onRadioHelp(int value) {
		if (eval.helpCargo != value) {
			eval.helpCargo = value;
			showRadio(helpCargoYesRadio, helpCargoNoRadio, value);
		}
	}

	// value 1 selects "yes", anything else selects "no"
	private void showRadio(ImageView yesRadio, ImageView noRadio, int value) {
		if (1 == value) {
			yesRadio.setImageResource(R.drawable.radio_yes);
			noRadio.setImageResource(R.drawable.radio_no);
		} else {
			yesRadio.setImageResource(R.drawable.radio_no);
			noRadio.setImageResource(R.drawable.radio_yes);
		}
	}

	private void goComplain() {
		Intent data = new Intent();
		data.putExtra("orderId", order.orderId);
		data.setClass(this, ComplainUI.class);
		startActivity(data);
	}

	/**
	 * With at least one answered item the rating goes to OrderManager and the result comes back as
	 * an EvaluationEvent; with none, the dialog asks the user to rate or leave.
	 */
	public void evaluateDriver() {
		if (eval.hasEvalutedItem())
			OrderManager.getInstance().evaluate(order, eval);
		else
			showConfirmDialog();
	}

	public void queryLottery() {
		OrderManager.getInstance().queryLottery(info.userId, order.orderId);
	}

	/**
	 * The three extras match the keys LotteryUI reads in its onCreate.
	 */
	public void goLottery() {
		Intent data = new Intent();
		data.putExtra("userId", info.userId);
		data.putExtra("orderId", order.orderId);
		data.putExtra("url", this.lotteryUrl);
		data.setClass(this, LotteryUI.class);
		startActivity(data);
	}

	/**
	 * Only status 0 is handled. A non-empty memo shows the label and keeps the URL for after
	 * submission; an empty memo hides the label and leaves lotteryUrl unchanged.
	 */
	public void onEventMainThread(QueryLotteryEvent event) {
		if (0 == event.status) {
			if (!StringUtils.isEmpty(event.memo)) {
				UiUtils.visible(tvLotteryMemo);
				tvLotteryMemo.setText(event.memo);
				this.lotteryUrl = event.url;
			} else {
				UiUtils.gone(tvLotteryMemo);
			}
		}
	}

	/**
	 * A non-zero status only closes the progress dialog and leaves the screen open with no
	 * message.
	 */
	public void onEventMainThread(EvaluationEvent event) {
		closeNetProgressDlg();
		if (0 == event.status) {
			if (!StringUtils.isEmpty(this.lotteryUrl)) {
				goLottery();
				finish();
			} else {
				toast(R.string.evaluate_success);
				finish();
			}
		}
	}

	/**
	 * The confirm button ("go evaluate") just dismisses, keeping the user here. The cancel button
	 * ("don't evaluate") dismisses and finishes the screen.
	 */
	private void showConfirmDialog() {
		if (null == dialog) {
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this).setPositiveButton(
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			dialog = builder.create();
			dialog.setConfirm(R.string.go_evaluate);
			dialog.setCancel(R.string.dont_evaluate);
			dialog.setContent(R.string.evaluate_tips);
		}
		dialog.show();
	}
}
