/*
 * Share-for-gift screen. It loads SHARE_ACTIVITY_PAGE in a WebView with JavaScript enabled and, at
 * the same time, asks BizInfoManager for invite content, which arrives as a
 * QueryInviteContentEvent and fills shareTitle, shareDesc and shareUrl. The share button starts
 * ShareSDK and opens the OnekeyShare dialog. ShareSDK then calls onShare for the chosen platform,
 * and onShare fills that platform's fields and adds a "ch" channel tag to shareUrl. The page can
 * ask for login through the "kuyun" JavaScript object, and a cancelled login reloads the page.
 * onDestroy stops ShareSDK if it was started and unregisters from EventBus.
 */
package com.kp56.c.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.jframe.utils.common.UiUtils;
import com.jframe.utils.logger.LogX;
import com.kp56.c.R;
import com.kp56.c.biz.info.BizInfoManager;
import com.kp56.cfg.ServerConfigs;
import com.kp56.events.activity.QueryInviteContentEvent;
import com.kp56.net.BaseRequestBuilder;
import com.kp56.net.ConnectivityChecker;
import com.kp56.ui.BaseUI;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 分享有礼
 *
 */
public class ShareActivityUI extends BaseUI implements View.OnClickListener, PlatformActionListener, ShareContentCustomizeCallback{

	private String url = ServerConfigs.SHARE_ACTIVITY_PAGE;
	private WebView mWebView;
	private WebSettings mWebSettings;
	private ImageView ivShareActivityBack;
	private Button btnShare;
	/**
	 * Hidden when the page fails to load and shown once it finishes, so the share area appears
	 * only over a loaded page.
	 */
	private View appView;
	
	/**
	 * Set by the first share tap. onDestroy then calls stopSDK only when initSDK has been called.
	 */
	private boolean shareSdkInited = false;
	/**
	 * These three stay null until a QueryInviteContentEvent with status 0 arrives; a share started
	 * before that uses null values.
	 */
	private String shareTitle;
	private String shareUrl;
	private String shareDesc;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.share_activity);
		initViews();
		
		// Registered before the invite query goes out, so the reply event reaches this screen.
		EventBus.getDefault().register(this);
		BizInfoManager.getInstance().queryInviteContent();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews(){
		ivShareActivityBack = (ImageView)findViewById(R.id.titlebarButtonL);
		ivShareActivityBack.setOnClickListener(this);
		
		((TextView)findViewById(R.id.titlebarTV)).setText(R.string.activity_detail);
		
		appView = findViewById(R.id.share_activity_app_view);
		btnShare = (Button)findViewById(R.id.btn_share_activity);
		btnShare.setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.web_view_share_activity);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Both page callbacks close the dialog that jump opened, whether the load
				// succeeded or failed.
				closeNetProgressDlg();
				UiUtils.gone(appView);
			}

			@Override
			public void onPageFinished(WebView view, final String url) {
				super.onPageFinished(view, url);
				closeNetProgressDlg();
				UiUtils.visible(appView);
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		// Page script reaches this bridge as kuyun.goLogin().
		mWebView.addJavascriptInterface(new ShareActivityLoginInterface(), "kuyun");
		jump(url);
	}
	
	
	@Override
	protected void onDestroy() {
		if(shareSdkInited){
			ShareSDK.stopSDK(context);
		}
		
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_share_activity:
			goShareApp();
			break;
		case R.id.titlebarButtonL:
			finish();
			break;

		default:
			break;
		}
	}
	
	public void onEventMainThread(QueryInviteContentEvent event){
		// A non-zero status leaves the share fields unchanged.
		if(event.status == 0){
			shareTitle = event.title;
			shareDesc = event.desc;
			shareUrl = event.url;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQ_LOGIN reaches onResultLogin. There, a cancelled result reloads the share
		// page.
		if( REQ_LOGIN ==requestCode){ 
			onResultLogin(resultCode);
		}
	}
	
	private void onResultLogin(int resultCode){
		if (resultCode == RESULT_CANCELED) {
			jump(url);
		}
	}
	
	private void jump(String url){
		// If the checker reports no connection, nothing loads and no dialog opens. Otherwise the
		// page is requested with the headers from getPublicHeaders(null).
		if(!ConnectivityChecker.isNetUnconnect(true)){
			showNetProgressDlg();
			mWebView.loadUrl(url,BaseRequestBuilder.getPublicHeaders(null));
		}
	}
	
	private void goShareApp(){
		// Each tap calls initSDK again and builds a new OnekeyShare; the flag only needs to become
		// true once.
		shareSdkInited = true;
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 禁用SSO授权
		oks.disableSSOWhenAuthorize();
		// 通知栏图标
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// 分享标题
		oks.setTitle(shareTitle);
		// 编辑界面始终以对话框模式显示
		oks.setDialogMode();
		// 分享结果回调
		oks.setCallback(this);
		oks.setSilent(true);
		// 初始化平台特定字段回调
		oks.setShareContentCustomizeCallback(this);
		// 启动分享GUI
		oks.show(this);
	}
	
	private String getShareContent() {
		// Puts the description directly before the URL with no separator. StringBuilder writes a
		// null field as the text "null". Example: description D and URL U give "DU".
		StringBuilder sb = new StringBuilder();
		sb.append(shareDesc);
		sb.append(shareUrl);
		return sb.toString();
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// Branches on the platform name, and each branch gives shareUrl its own channel tag (qz,
		// qq, wb, wx, pyq, sms). Example: a shareUrl U becomes U + "&ch=qq". A platform with no
		// matching branch keeps only what goShareApp set on the dialog.
		String platName = platform.getName();
		if ("QZone".equals(platName)) {

			paramsToShare.setTitleUrl(shareUrl + "&ch=qz"); // 标题的超链接
			paramsToShare.setSite(getString(R.string.app_name));
			paramsToShare.setSiteUrl(shareUrl + "&ch=qz");
			paramsToShare.setImageUrl(ServerConfigs.HOST + "/images/logo/appLogo.png");
			paramsToShare.setText(shareDesc);

		} else if ("QQ".equals(platName)) {

			paramsToShare.setTitleUrl(shareUrl + "&ch=qq"); // 标题的超链接
			paramsToShare.setSite(getString(R.string.app_name));
			paramsToShare.setSiteUrl(shareUrl + "&ch=qq");
			paramsToShare.setImageUrl(ServerConfigs.HOST + "/images/logo/appLogo.png");
			paramsToShare.setText(shareDesc);

		} else if ("SinaWeibo".equals(platName)) {

			// Text-only share: the channel tag is added after getShareContent, so "&ch=wb" ends up
			// right after the URL at the end of the text.
			paramsToShare.setText(getShareContent() + "&ch=wb");
			paramsToShare.setShareType(Platform.SHARE_TEXT);

		} else if ("Wechat".equals(platName)) {

			// The two webpage-type branches differ only in their channel tag, "wx" or "pyq".
			paramsToShare.setTitle(shareTitle);
			paramsToShare.setUrl(shareUrl + "&ch=wx");
			paramsToShare.setImageUrl(ServerConfigs.HOST + "/images/logo/appLogo.png");
			paramsToShare.setText(shareDesc);
			paramsToShare.setShareType(Platform.SHARE_WEBPAGE);

		} else if ("WechatMoments".equals(platName)) {

			paramsToShare.setTitle(shareTitle);
			paramsToShare.setUrl(shareUrl + "&ch=pyq");
			paramsToShare.setImageUrl(ServerConfigs.HOST + "/images/logo/appLogo.png");
			paramsToShare.setText(shareDesc);
			paramsToShare.setShareType(Platform.SHARE_WEBPAGE);

		} else if ("ShortMessage".equals(platName)) {

			// SMS text is the description, then the go_get_ticket string, then the tagged URL.
			paramsToShare.setText(shareDesc + getString(R.string.go_get_ticket) + shareUrl + "&ch=sms");

		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// All three result callbacks only log the platform; they do not change the screen.
		LogX.i(ShareActivityUI.class.getSimpleName(), platform.toString());
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		LogX.i(ShareActivityUI.class.getSimpleName(), platform.toString());
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		LogX.i(ShareActivityUI.class.getSimpleName(), platform.toString());
	}
	
	public class ShareActivityLoginInterface {
        @JavascriptInterface
        public void goLogin() {
        	ShareActivityUI.this.goLogin();
        }
	}

}
