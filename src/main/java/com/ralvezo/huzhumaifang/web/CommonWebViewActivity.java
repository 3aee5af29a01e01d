/*
 * Loads the URL from the intent into a WebView with JavaScript on, keeps followed links inside
 * that WebView, and drives a progress bar from the WebChromeClient's progress. onCreate reads both
 * extras before findViews and setViews, because setViews uses the title for the header and the URL
 * for the first load.
 */
package com.ralvezo.huzhumaifang.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

/**
 * 文章详情: shows the page at the "URL" extra (the article detail URL, with the uid when logged
 * in) and puts the article title from "content" in the header. A thin bar shows the loading
 * progress.
 */
public class CommonWebViewActivity extends NdAnalyticsActivity {
	private WebView mWebView;
	private ProgressBar mProgressBar;
	/**
	 * onCreate replaces these empty defaults with getStringExtra, which returns null when an extra
	 * is absent.
	 */
	private String mUrl = "";
	private String mTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview);
		mUrl = getIntent().getStringExtra("URL");
		mTitle = getIntent().getStringExtra("content");
		findViews();
		setViews();
	}

	private void findViews() {
		mWebView = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	private void setViews() {
		ViewUtil.initTopBackView(this, mTitle);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links inside the article open in this page, not in the browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar hides once progress reaches 100 and shows again whenever a new load
				// reports less.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onDestroy() {
		// Frees the WebView before the activity is torn down; mWebView must not be used after this
		// call.
		mWebView.destroy();
		super.onDestroy();
	}
}
