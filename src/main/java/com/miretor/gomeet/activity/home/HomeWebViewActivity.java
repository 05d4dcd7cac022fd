/*
 * Shows the web page whose address arrives as the "URLFromImage" extra in a WebView with
 * JavaScript enabled. The title bar starts as a fixed label and is replaced by each page's title
 * as the chrome client receives it. The view is destroyed together with the activity.
 */
package com.miretor.gomeet.activity.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.miretor.gomeet.base.BaseActivity;
import com.alladex.gomeet.R;

/**
 * 首页轮播图链接：在页面内打开轮播图所带的网址（extra "URLFromImage"），标题显示网页的标题。
 */
public class HomeWebViewActivity extends BaseActivity {

	private WebView mWebView;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_webview);
		buildTitleBar();
		initView();
	}

	private void buildTitleBar() {
		tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText("详情");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.wv_home);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links inside the page open in this view instead of handing off to a browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here means the WebView does not also handle
				// it itself, so every navigation stays in this screen.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// tvTitle is set in buildTitleBar, which onCreate runs before initView, so it
				// already exists when the first title arrives.
				tvTitle.setText(title);
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("URLFromImage"));
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
