package com.kp56.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jframe.utils.common.StringUtils;
import com.jframe.utils.common.UiUtils;
import com.kp56.c.R;
import com.kp56.model.order.MoneyReturnState;
import com.kp56.model.order.Order;
import com.kp56.model.order.OrderState;
import com.kp56.model.pay.PayState;

/**
 * Order detail: shows the parts common to every order (code, price, payer, notes, states, return
 * money, evaluation). The subclass finds the views in initViews, which runs from onCreate, and
 * fetches the order again in reQueryOrder when the page is pulled down.
 */
public abstract class BaseOrderDetailUI extends BaseRefreshUI implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	private static final int EGG_CLICKS = 5;

	protected Order order;
	protected String orderId;

	protected TextView titleView;
	protected PullToRefreshScrollView scrollView;
	protected TextView orderIdView;
	protected ImageView customizeIconView;
	protected ImageView orderStateView;
	protected ImageView payStateView;
	protected ImageView returnBackIconView;
	protected TextView orderPriceView;
	protected TextView orderPayerView;
	protected View orderNotesLayout;
	protected TextView orderNotesView;
	protected View checkEvaluateLayout;
	protected TextView tvEvaluateMsg;
	protected ImageView ivCheckEvaluateArrow;
	protected View evaluateMsgLayout;
	protected ImageView ivEvaluateIsOntime;
	protected ImageView ivEvaluateIsBargain;
	protected ImageView ivEvaluateIsHelpCargo;
	protected View returnMoneyLayout;
	protected View modifyReturnMoneyLayout;
	protected TextView returnMoneyView;
	protected ImageView moneyReturnStateView;
	protected Button btnCancelOrder;
	protected boolean isEvaluateMsgOpen;

	private int eggClicks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/** Finds the views and shows the order. */
	protected abstract void initViews();

	/** Fetches the order from the server again. */
	protected abstract void reQueryOrder();

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		reQueryOrder();
	}

	/** Shows every common part of the order. */
	protected void showComnInfo() {
		orderIdView.setText(order.orderCode);
		setVisible(customizeIconView, 1 == order.tailorFlag);
		setVisible(returnBackIconView, 1 == order.backFlag);
		String[] payers = getResources().getStringArray(R.array.fw_payers);
		orderPayerView.setText(order.payer >= 0 && order.payer < payers.length ? payers[order.payer] : "");
		if (StringUtils.isEmpty(order.orderNotes)) {
			UiUtils.gone(orderNotesLayout);
		} else {
			UiUtils.visible(orderNotesLayout);
			orderNotesView.setText(order.orderNotes);
		}
		showPriceView();
		showReturnMoneyView();
		showStateView();
		showPayStateView();
		showMoneyReturnStateView();
	}

	protected void showPriceView() {
		int priceType = order.getPriceType();
		if (Order.PRICE_AMOUNT == priceType) {
			orderPriceView.setText(getString(R.string.fw_some_yuan, order.price));
		} else if (Order.PRICE_STANDARD == priceType) {
			orderPriceView.setText(R.string.standard_price);
		} else {
			orderPriceView.setText(R.string.fw_discuss_price);
		}
	}

	/** The money collected on delivery, shown only for orders that have it. */
	protected void showReturnMoneyView() {
		if (1 == order.moneyReturnFlag) {
			UiUtils.visible(returnMoneyLayout, modifyReturnMoneyLayout);
			returnMoneyView.setText(getString(R.string.fw_some_yuan, order.returnMoney));
		} else {
			UiUtils.gone(returnMoneyLayout, modifyReturnMoneyLayout);
		}
	}

	protected void showStateView() {
		showLevel(orderStateView, order.orderState, OrderState.getStateStr(order.orderState));
	}

	protected void showPayStateView() {
		showLevel(payStateView, order.payState, PayState.getStateStr(order.payState));
	}

	protected void showMoneyReturnStateView() {
		showLevel(moneyReturnStateView, order.moneyReturnState, MoneyReturnState.getStateStr(order.moneyReturnState));
	}

	/** The driver's evaluation: on time, bargaining, help with the cargo (1 yes, otherwise no). */
	protected void showEvaluateMsg() {
		showYes(ivEvaluateIsOntime, order.onTime);
		showYes(ivEvaluateIsBargain, order.bargain);
		showYes(ivEvaluateIsHelpCargo, order.cargoHandling);
	}

	/** Every fifth tap on the title shows the order's id. */
	protected void onEggClick() {
		if (++eggClicks >= EGG_CLICKS) {
			eggClicks = 0;
			toast(getString(R.string.fw_order_id, orderId));
		}
	}

	@Override
	protected PullToRefreshBase<?> pullView() {
		return scrollView;
	}

	private static void setVisible(View v, boolean visible) {
		if (visible) {
			UiUtils.visible(v);
		} else {
			UiUtils.gone(v);
		}
	}

	private static void showLevel(ImageView view, int level, String desc) {
		if (null != view) {
			view.setImageLevel(level);
			view.setContentDescription(desc);
		}
	}

	private static void showYes(ImageView view, int value) {
		if (null != view) {
			view.setImageResource(1 == value ? R.drawable.fw_check_on : R.drawable.fw_check_off);
		}
	}
}
