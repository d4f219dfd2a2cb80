package com.kp56.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jframe.lifecycle.IntentEx;
import com.kp56.biz.pay.PayManager;
import com.kp56.c.R;
import com.kp56.model.pay.PayInfo;
import com.kp56.ui.BaseUI;
import com.onlinepay.OnlinePay;

/**
 * Pays the PayInfo kept in IntentEx under the "payInfo" extra through the online pay channel.
 * The outcome goes to PayManager and back to the caller as the result code: 1 when the channel took
 * the money (paid once the server confirms the report), 3 not paid.
 */
public class PayUI extends BaseUI implements View.OnClickListener, OnlinePay.Callback {

	/** PayInfo.chanel of online payment. */
	public static final int CHANEL_ONLINE = 1;

	private PayInfo payInfo;
	private View btnPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fw_pay);
		findViewById(R.id.titlebarButtonL).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarTV)).setText(R.string.fw_pay_online);
		btnPay = findViewById(R.id.fw_pay_confirm);
		btnPay.setOnClickListener(this);

		payInfo = (PayInfo) IntentEx.get(getIntent().getIntExtra("payInfo", 0));
		if (null == payInfo) {
			toast(R.string.fw_no_pay_info);
			finish();
			return;
		}
		payInfo.chanel = CHANEL_ONLINE;
		((TextView) findViewById(R.id.fw_pay_order_id)).setText(getString(R.string.fw_pay_order_id, payInfo.orderId));
		((TextView) findViewById(R.id.fw_pay_amount)).setText(getString(R.string.fw_pay_amount, payInfo.price));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.titlebarButtonL == id) {
			finish();
		} else if (R.id.fw_pay_confirm == id) {
			btnPay.setEnabled(false);
			showNetProgressDlg();
			OnlinePay.pay(payInfo.orderId, payInfo.price, this);
		}
	}

	@Override
	public void onPayResult(String orderId, boolean paid, String msg) {
		closeNetProgressDlg();
		int payState = paid ? 1 : 3;
		PayManager.getInstance().onOnlinePayResult(payInfo, payState);
		setResult(payState);
		if (paid) {
			toast(R.string.fw_pay_success);
			finish();
		} else {
			toast(msg);
			btnPay.setEnabled(true);
		}
	}
}
