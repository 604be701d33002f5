/*
 * Runs the enterprise-QQ sign-in inside a WebView and turns its callback into a signed-in session.
 * onCreate loads the authorize page, adding the typed account when there is one. QQWebViewClient
 * keeps every navigation in the view and catches the callback URL, which loginQQ parses, stores
 * and sends through Login_QQ_Task. A result of 1 goes to loginSuccess, which builds and saves the
 * UserContext and opens MenuActivity. This page stays open until closeReceiver gets the close
 * broadcast, and onDestroy unregisters that receiver and cancels the task.
 */
package com.belrivik.titamobile.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.belrivik.sdk.Configuration;
import com.belrivik.sdk.tita.model.ResponseData;
import com.belrivik.sdk.tita.model.UserContext;
import com.belrivik.titamobile.AsyncTask.Login_QQ_Task;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Enterprise-QQ sign-in page. The QQ page ends by loading CALLBACK with open_id, access_token,
 * company_id, state and expires_in; these are kept (TitaApplication.setQQLoginMsg, read again by
 * Main) and sent with Login_QQ_Task. On success the main screen opens and closes this page with
 * the MenuActivity.CLOSEQQWEBVIEW broadcast.
 */
public class Login_qq_WebView extends Base {

	public static final String QQ_LOGIN_URL = Configuration.getScheme()
			+ "api.tita.com/OAuth/EnterpriseQQAuthorize";
	public static final String CALLBACK = "tita://qqlogin";

	private WebView webView;
	private RelativeLayout rl_progress_gif;
	private Login_QQ_Task loginQQTask;

	/**
	 * The page finishes only when the "closewebview" extra is true; a broadcast with the extra
	 * missing or false leaves it open.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("closewebview", false)) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titawebview_layout1);
		webView = (WebView) findViewById(R.id.webview);
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
		// Registered with the application context's LocalBroadcastManager, which outlives this
		// activity, so onDestroy must unregister it with that same context.
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(closeReceiver,
				new IntentFilter(MenuActivity.CLOSEQQWEBVIEW));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new QQWebViewClient());
		String url = QQ_LOGIN_URL;
		// a QQ number typed on the login screen is offered to the QQ page
		String account = TitaApplication.qq_user.get("emailString");
		if (!TextUtils.isEmpty(account)) {
			url = url + "?account=" + Uri.encode(account);
		}
		webView.loadUrl(url);
	}

	class QQWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the callback itself, since its scheme
			// is only a carrier for the login values.
			if (url.startsWith(CALLBACK)) {
				loginQQ(Uri.parse(url));
				return true;
			}
			// Every other link loads in this same view, so the whole QQ flow stays inside the app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The loading indicator hides when the first page finishes and is not made visible
			// again here.
			rl_progress_gif.setVisibility(View.GONE);
		}
	}

	private void loginQQ(Uri uri) {
		HashMap<String, String> map = new HashMap<String, String>();
		String[] keys = { "state", "access_token", "expires_in", "open_id", "company_id" };
		for (String key : keys) {
			// Keys missing from the callback are left out of the map, so map.get gives null for
			// them and Login_QQ_Task receives that null.
			if (uri.getQueryParameter(key) != null) {
				map.put(key, uri.getQueryParameter(key));
			}
		}
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(map);
		// Stored as a one-element list so it can be read again later.
		TitaApplication.setQQLoginMsg(list);
		loginQQTask = new Login_QQ_Task(map.get("open_id"), map.get("access_token"),
				map.get("company_id"), new Login_QQ_Task.OnLoginQQTaskListener() {
					@Override
					public void onLoginQQ(ResponseData result) {
						// A null response, or any result other than 1, only shows a toast and
						// leaves this page open for another try.
						if (result != null && result.getResult() == 1) {
							loginSuccess(result);
						} else {
							toast(R.string.qq_login_failed);
						}
					}
				});
		loginQQTask.execute();
	}

	private void loginSuccess(ResponseData result) {
		UserContext userContext = new UserContext();
		userContext.currentTenantId = Integer.toString(result.getMsg().getTenantId());
		userContext.currentUserId = result.getMsg().getUserId();
		// Main signs in again only with an email set; a QQ login keeps what Login put in qq_user
		String email = TitaApplication.qq_user.get("emailString");
		// A missing account becomes "" rather than null in the saved context.
		userContext.currentUserEmail = email == null ? "" : email;
		userContext.currentUserPass = "";
		userContext.qq_Login = 1;
		userContext.hasShortcut = true;
		userContext.currentAccessSecret = result.getMsg().getAccessSecret();
		userContext.currentAccessToken = result.getMsg().getAccessToken();
		userContext.currentUserRole = result.getMsg().getCurrentUserRole();
		TitaApplication.userContext = userContext;
		TitaApplication.saveUserContext(userContext);
		TitaApplication.isChangeUser(false);
		// commit writes synchronously, so the tenant id is on disk before MenuActivity starts.
		TitaApplication.sharedPreferences.edit()
				.putString("tenantMark1", userContext.currentTenantId).commit();
		// This page does not finish itself here; it waits for the close broadcast from
		// MenuActivity.
		setResult(RESULT_OK);
		startActivity(new Intent(this, MenuActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(closeReceiver);
		if (loginQQTask != null) {
			// Cancelling with true may interrupt a request still running, and the result is then
			// not delivered to the listener.
			loginQQTask.cancel(true);
		}
	}
}
