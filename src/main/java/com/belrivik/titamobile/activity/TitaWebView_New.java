/*
 * Shows one web page full-screen inside an activity. The WebView has JavaScript, zoom, a wide
 * viewport and an extended user agent. initData sets these options, registers a JavaScript bridge
 * object and a WebViewClient, then loads the page. The client keeps link navigation inside the
 * same view and shows a progress overlay from page start until page finish. The page can close the
 * activity by calling callHandler("backToLogin") through the bridge, which first hides the soft
 * keyboard.
 */
package com.belrivik.titamobile.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.Base;

public class TitaWebView_New extends Base{

	private WebView webView;
	private String url;
	private RelativeLayout rl_progress_gif;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resize mode shrinks the web area when the keyboard opens, so focused inputs in the page
		// stay visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.titawebview_layout1);
		// initView must run before initData, because initData uses webView and the client later
		// uses rl_progress_gif.
		initView();
		initData();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webview);
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
	}

	private void initData() {
		// WebView加载web资源
		url = "http://help.example/webapp/index.html?source=70";
		WebSettings webSeting = webView.getSettings();

		// 默认不支持js脚本
		webSeting.setJavaScriptEnabled(true);
		// 放大，缩小
		// Sets whether the WebView should support zooming
		// 是否支持放大，缩小
		webSeting.setSupportZoom(true);
		// 显示放大缩小变焦工具
		// Sets whether the WebView should display on-screen zoom controls
		// when using the built-in zoom mechanisms
		webSeting.setBuiltInZoomControls(true);
		// 设置是否支持使用<meta>的viewport属性(默认false)，支持网页自适应分辨率
		webSeting.setUseWideViewPort(true);
		// 设置是否适应屏幕大小(默认false)
		webSeting.setLoadWithOverviewMode(true);
		// Sets the WebView's cache mode
		/**
		 * LOAD_DEFAULT 根据cache-control决定是否从网络上取数据 LOAD_NORMAL 常规缓存，cache-control不起作用，
		 * 如果缓存过期了也会使用，并且不会刷新 LOAD_CACHE_ELSE_NETWORK 只要本地有，无论是否过期，或者no-cache,
		 * 都使用缓存中的数据 LOAD_NO_CACHE 不使用缓存，只从网络获取数据
		 * LOAD_CACHE_ONLY 不使用网络，只读取本地缓存数据
		 */
		webSeting.setCacheMode(WebSettings.LOAD_DEFAULT);

		String ua = webSeting.getUserAgentString();
		// Appends two space-separated tokens to the platform user agent, so "Mozilla/5.0 ...
		// Mobile" becomes "Mozilla/5.0 ... Mobile ExampleApp Demo" and the page can tell it runs
		// inside this app.
		webSeting.setUserAgentString(ua + " ExampleApp"+" "+"Demo");
		/**
		 * addJavascriptInterface用于让Js去调用Java方法，"BSWebViewJavascriptBridge"即为Java对象在Js中对应的名字
		 */
		webView.addJavascriptInterface(new BSWebViewJavascriptBridge(), "BSWebViewJavascriptBridge");
		// Sets the WebViewClient that will receive various
		// notifications and requests
		webView.setWebViewClient(new MyWebViewClient());

		// The bridge and client are registered before this call, so the very first page load
		// already has both.
		webView.loadUrl(url);

	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 点击网页中的ur跳转到当前的webView，而不是调用系统的浏览器
			view.loadUrl(url);
			// Returning true after loading the URL in this view tells WebView the navigation is
			// handled and no other app is asked to open it.
			return true;
		}



		/*
		 * 加载出错的时候调用它
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Fires for every page start, including links followed through
			// shouldOverrideUrlLoading, so the overlay reappears on each navigation.
			rl_progress_gif.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			rl_progress_gif.setVisibility(View.GONE);
		}
	}

	private final class BSWebViewJavascriptBridge {
        @JavascriptInterface
        public void callHandler(String paramString ) {
            // Only the exact string "backToLogin" does anything; any other value from the page is
            // ignored.
            if (paramString.equals( "backToLogin" )) {
				// 关闭界面前隐藏软键盘
				View view = getWindow().peekDecorView();
				// peekDecorView returns null when the window has no decor view yet, and then there
				// is no window token to hide the keyboard from.
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
                finish();
            }
        }


    }



}
