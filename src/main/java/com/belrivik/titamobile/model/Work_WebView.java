package com.belrivik.titamobile.model;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.Base;

/**
 * A web page inside the app: "url" (a message link, an office preview, the new-version page) or,
 * from Main, "crediturl" (the credit login page). "isPPT" fits a wide page to the screen and
 * allows zooming. The title bar shows the page's title; links open in the same view.
 */
public class Work_WebView extends Base {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_work_webview);
		final TextView title = (TextView) findViewById(R.id.tv_title);
		final View progress = findViewById(R.id.work_webview_progress);
		findViewById(R.id.work_webview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		if (getIntent().getBooleanExtra("isPPT", false)) {
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String t) {
				title.setText(t);
			}
		});
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url != null ? url : getIntent().getStringExtra("crediturl"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
