/*
 * Shows a password recovery web page in a WebView and lets the page close this screen. initData
 * configures the WebView, tags its user agent, exposes BSWebViewJavascriptBridge to page scripts
 * and loads the page. MyWebViewClient keeps navigation inside the same help site and toggles a
 * progress overlay while pages load. When the page calls callHandler with pwBackToLogin, the
 * bridge hides the soft keyboard and finishes the activity.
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

/**
 *@Description 找回密码
 */
public class FindPasswordActivity extends Base {

	private WebView webView;
	private RelativeLayout rl_progress_gif;
	private String url;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With this resize mode the window is resized when the soft keyboard opens, instead of the
		// keyboard covering part of it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.titawebview_layout1);
		
		// initView must run first because initData uses the WebView that it looks up.
		this.initView();
		this.initData();
	}


    private void initView() {
    	webView = (WebView) findViewById(R.id.webview);
		rl_progress_gif = (RelativeLayout)findViewById(R.id.rl_progress_gif);
	}
    
    private void initData() {
    	url = "http://help.product.example/webapp/pw.html";
    	WebSettings webSeting = webView.getSettings();
    	webSeting.setJavaScriptEnabled(true);
		webSeting.setSupportZoom(true); //支持缩放
		webSeting.setBuiltInZoomControls(true); //显示内控制
		webSeting.setUseWideViewPort(true); //将图片调整到适合webview的大小
		webSeting.setLoadWithOverviewMode(true); //自适应屏幕
		webSeting.setCacheMode(WebSettings.LOAD_DEFAULT);
		String ua = webSeting.getUserAgentString();
		// The server sees the default user agent string followed by this suffix.
		webSeting.setUserAgentString(ua + " SampleApp Demo");
		
		// JavaScript must be enabled, as set above, for page scripts to reach this object under
		// the given name.
		webView.addJavascriptInterface(new BSWebViewJavascriptBridge(), "BSWebViewJavascriptBridge");
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(url);
	}
	
	class MyWebViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only links under the same help site prefix are loaded, and they load in this
			// WebView. Because every URL returns true, other links are dropped rather than opened
			// elsewhere.
			if (url != null && url.startsWith("http://help.product.example/")) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The overlay is shown at each page start and hidden at each finish, so every redirect
			// shows it again.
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
        public void callHandler(String functionString) {
        	// Any other handler name is ignored. The keyboard is hidden before the activity
        	// finishes, and peekDecorView can return null if the window has no view yet.
        	if (functionString.equals("pwBackToLogin")) {
        		View view = getWindow().peekDecorView();
        		if (view != null) {
        			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        		}
             finish();
           }
        }
    }
	
}
