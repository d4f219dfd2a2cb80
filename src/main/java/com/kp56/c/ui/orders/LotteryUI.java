/*
 * Shows the lottery web page in a WebView with JavaScript enabled. onCreate reads the userId,
 * orderId and url extras before initViews, because initViews uses all three. It exposes the two
 * ids to the page as the "userInfo" object and appends them to the URL as query parameters. The
 * back and confirm buttons both just finish the screen.
 */
package com.kp56.c.ui.orders;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp56.c.R;
import com.kp56.ui.BaseUI;

public class LotteryUI extends BaseUI implements View.OnClickListener {
	private ImageView ivLotteryBack;
	private TextView tvLotteryTitle;
	private Button btnConfirm;
	private WebView mWebView;
	private WebSettings mWebSettings;
	private String userId, orderId, lotteryUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_lottery);
		userId = getIntent().getStringExtra("userId");
		orderId = getIntent().getStringExtra("orderId");
		lotteryUrl = getIntent().getStringExtra("url");
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initViews() {
		tvLotteryTitle = (TextView) findViewById(R.id.titlebarTV);
		tvLotteryTitle.setText(R.string.lottery_title);
		ivLotteryBack = (ImageView) findViewById(R.id.titlebarButtonL);
		ivLotteryBack.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btn_confirm_lottery_result);
		btnConfirm.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.web_view_lottery);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		mWebView.addJavascriptInterface(new LotteryInterface(this.userId, this.orderId), "userInfo");
		// For example, url "U" with orderId "7" and userId "3" becomes
		// "U?order.orderId=7&order.cstmId=3". The values are appended as they are, with no
		// encoding.
		lotteryUrl = lotteryUrl + "?order.orderId=" + orderId + "&order.cstmId=" + userId;
		mWebView.loadUrl(lotteryUrl);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.titlebarButtonL:
			finish();
			break;
		case R.id.btn_confirm_lottery_result:
			finish();
			break;
		default:
			break;
		}
	}
}
