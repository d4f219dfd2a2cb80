package com.jframe.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.kp56.c.R;
import com.kp56.net.BaseRequestBuilder;

/**
 * Shows the page of the "url" extra in a WebView under the "title" extra, asked for with the
 * session's headers so the server knows the customer. Links open in the same
 * view, and back steps through the visited pages before closing the screen.
 */
public class WebUI extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fw_web);
		findViewById(R.id.titlebarButtonL).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarTV)).setText(getIntent().getStringExtra("title"));

		webView = (WebView) findViewById(R.id.fw_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url, BaseRequestBuilder.getPublicHeaders(null));
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.titlebarButtonL == v.getId()) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
