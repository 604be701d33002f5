/*
 * Acts as the splash and auto-login entry: onCreate inspects the stored user context from
 * TitaApplication and either sends the user to Login or signs in again in the background, then
 * opens MenuActivity on success. There are two sign-in paths. When getQQLogin() is 0, the email
 * and the password decrypted with MCrypt go through Login(), which runs Login_Task beside a
 * user-message fetch. When it is 1, Login_QQ_Task runs with tokens read from saved maps. Each task
 * listener ends by starting the next screen and finishing Main, and onDestroy cancels running
 * login tasks. getToken must run before generateAuthorizationHeader, since the latter reads the
 * oauth, oauthToken, nonce and timestamp fields the former sets.
 */
package com.belrivik.titamobile.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;

import com.belrivik.sdk.Constants;
import com.belrivik.sdk.http.HttpClient;
import com.belrivik.sdk.http.OAuth;
import com.belrivik.sdk.http.OAuthToken;
import com.belrivik.sdk.http.PostParameter;
import com.belrivik.sdk.http.RequestToken;
import com.belrivik.sdk.tita.model.ResponseData;
import com.belrivik.sdk.tita.model.TenantAuthentication;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.UserContext;
import com.belrivik.sdk.tita.model.UserMsgAfterLogin;
import com.belrivik.titamobile.AsyncTask.Login_QQ_Task;
import com.belrivik.titamobile.AsyncTask.Login_Task;
import com.belrivik.titamobile.AsyncTask.StaffTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.model.Work_WebView;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.MCrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Main extends InstrumentedActivity {
	private WebView webView;// 执行webView对象
	/**
	 * Delay in milliseconds before startNewActivity opens Login; 500 keeps the splash on screen
	 * for half a second.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 500; // 延迟500毫秒
	private ImageView imageViewTitaLogo;//主界面LOGO
	/**
	 * Filled from TitaApplication in onCreate only when the network is available; Login() and the
	 * other helpers fetch the context from TitaApplication again.
	 */
	private UserContext userContext;
	private TenantAuthentication t;
	/**
	 * Plain password decrypted from currentUserPass. It stays null when decryption throws, and on
	 * the getQQLogin() == 0 path that null sends the user to Login.
	 */
	private String pws;
	private String email;
	/**
	 * Filled from the saved third-party login maps in onCreate; open_id, access_token and
	 * company_id are the ones handed to Login_QQ_Task.
	 */
	private String state;
	private String access_token;
	private String expires_in;
	private String open_id;
	private String company_id;
	private String tenant_id;
	private final String TAG = "Main";
	private Login_Task loginTask;
	private Login_QQ_Task loginQQTask;//第三方登录
	private StaffTask.GetUserMsgAfterLogin getUserMsgAfterLogin;
	// OAuth签名参数
	private OAuthToken oauthToken = null;
	private OAuth oauth = null;
    /**
     * Timestamp in seconds and nonce, set together by getToken and read again by
     * generateAuthorizationHeader so the signature uses the same pair.
     */
    private long timestamp;
	private long nonce;
	/**
	 * Shared by all instances; its next int is added to the timestamp to form the nonce.
	 */
	private static Random RAND = new Random();
	private static final PostParameter OAUTH_SIGNATURE_METHOD = new PostParameter(
			"oauth_signature_method", "HMAC-SHA1");
	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BROUGHT_TO_FRONT is set when the launch only raised an existing task; finishing here
		// leaves that task's screen on top instead of replaying the splash and sign-in.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){  
	        finish();  
	    } else { 
			setContentView(R.layout.main);
			webView = (WebView) findViewById(R.id.webview);
			//在桌面上添加快捷方式
			if(TitaApplication.isFirstSp.getBoolean("isfirst",false) == false) {
				addShortcut();
				SharedPreferences.Editor editor = TitaApplication.isFirstSp
						.edit();
				editor.putBoolean("isfirst", true);
				editor.commit();
			}
			// With no network no sign-in is tried, and Login opens after the splash delay.
			if (!DeviceUtils.netWorkIsAvailable(this))
				startNewActivity();
			else {
				userContext = TitaApplication.getUserContext();
				// A missing email or password, or a pending user switch, goes to Login; the switch
				// flag stays set until a sign-in clears it, so every launch after log out shows Login.
				if (null == userContext || null == userContext.currentUserEmail || null == userContext.getCurrentUserPass() || TitaApplication.getChangerUser()) {
				startNewActivity();
				} else {
					// A decryption failure is only logged, and pws stays null.
					try {
						MCrypt mcrypt = new MCrypt();
						this.pws = new String(mcrypt.decrypt(userContext
								.currentUserPass));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					this.email = userContext.currentUserEmail;
					// getQQLogin() picks the path: 0 is email and password, 1 is the saved token
					// login, and other values take neither branch and start nothing.
					if (0 == userContext.getQQLogin()) {
						if (this.pws == null || this.email == null)
							startNewActivity();
						else
							Login();
					} else if (1 == userContext.getQQLogin()) {
							ArrayList<HashMap<String, String>> qqdata = new ArrayList<HashMap<String, String>>();
						// The maps are scanned in order, and a later map holding the same key
						// overwrites the earlier value. When the saved list is null or empty,
						// every token field stays null and the task still runs with those nulls.
						if (null == TitaApplication.getQQLoginMsg() || TitaApplication.getQQLoginMsg().size() <= 0) {
						} else {
							qqdata = TitaApplication.getQQLoginMsg();
							for (int i = 0; i < qqdata.size(); i++) {
								if (qqdata.get(i).containsKey("state")) {
									this.state = qqdata.get(i).get("state");
								}
								if (qqdata.get(i).containsKey("access_token")) {
									this.access_token = qqdata.get(i).get(
											"access_token");
								}
								if (qqdata.get(i).containsKey("expires_in")) {
									this.expires_in = qqdata.get(i).get(
											"expires_in");
								}
								if (qqdata.get(i).containsKey("open_id")) {
									this.open_id = qqdata.get(i).get("open_id");
								}
								if (qqdata.get(i).containsKey("company_id")) {
									this.company_id = qqdata.get(i).get(
											"company_id");
								}
							}
						}
						// The listener sends result 1 to MenuActivity, and result 0 or a null
						// response to Login with the push_right slide.
						loginQQTask = new Login_QQ_Task (this.open_id,this.access_token,this.company_id,new Login_QQ_Task.OnLoginQQTaskListener(){
							@Override
							public void onLoginQQ(ResponseData data) {
								if(null != data){
								if(1 == data.getResult()){
										Intent mainIntent = new Intent(Main.this, MenuActivity.class);
										Main.this.startActivity(mainIntent);
										Main.this.finish();
									}
									else if (data.getResult() == 0){
										Intent intent = new Intent();
										intent.setClass(Main.this, Login.class);
										Main.this.startActivity(intent);
										Main.this.finish();
										Main.this
										.overridePendingTransition(
												R.anim.push_right_in,
												R.anim.push_right_out);
									}
								}else{
									Intent intent = new Intent();
									intent.setClass(Main.this, Login.class);
									Main.this.startActivity(intent);
									Main.this.finish();
									Main.this
									.overridePendingTransition(
											R.anim.push_right_in,
											R.anim.push_right_out);
								}
							}
						});
						loginQQTask.execute();
						}
				}

			}
		}
	}
	private void Login() {
		
		// Both ids must be present, because getCurrentUserId() is dereferenced with toString().
		String tenand_id = TitaApplication.getUserContext().getCurrentTenantId();
		String user_id = TitaApplication.getUserContext().getCurrentUserId().toString();
		// The listener stores only a non-null message in TitaApplication; this fetch does not gate
		// the login task, which is started right after it.
		getUserMsgAfterLogin = new StaffTask.GetUserMsgAfterLogin(tenand_id,user_id, new StaffTask.OnGetUserMsgAfterLoginListener() {
			
			@Override
			public void OnGetUserMsgAfterLogin(UserMsgAfterLogin u) {
				if(null != u){
					TitaApplication.setCurrentUserMsgAfterLogin(u);
				}
			}
		},this);
		getUserMsgAfterLogin.execute();
		
		loginTask = new Login_Task(new Login_Task.OnLoginListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onLogin(ResponseData result) {
				System.out.println("Login      result  =================================>");
				if (result == null) {
					Intent intent = new Intent(Main.this, Login.class);
					Main.this.startActivity(intent);
					Main.this.finish();
				} else {
					// Result 1 sets forceRefresh and opens MenuActivity; any other result, like a
					// null response, goes back to Login.
					if(result.getResult() == 1){
						System.out.println("result.getResult()=================================>");
						TitaApplication.forceRefresh = true;
						Intent mainIntent = new Intent(Main.this, MenuActivity.class);
						// The message and type extras from the Intent that launched Main are
						// copied onto the MenuActivity intent only when present; absent extras get
						// no default.
						if(getIntent().hasExtra("message")){
							mainIntent.putExtra("message", getIntent().getBooleanExtra("message", false));
						}  
						if(getIntent().hasExtra("type")){
							mainIntent.putExtra("type",	getIntent().getIntExtra("type", 0));
						}  
						Main.this.startActivity(mainIntent);
						Main.this.finish();
						} else {
							Intent intent = new Intent(Main.this, Login.class);
							Main.this.startActivity(intent);
							Main.this.finish();
						}
				}

			}
		}, email.trim(), pws.trim());
		loginTask.execute(new Void[]{null, null});
	}
	
	// 延迟一定时间执行开启新的activity
	private void startNewActivity() {
		// The Handler is created on the main thread in onCreate, so the Runnable runs there 500 ms
		// later and replaces Main with Login.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Main.this, Login.class);
				Main.this.startActivity(intent);
				Main.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);// SPLASH_DISPLAY_LENGHT是上面定义的常量，延迟时间很短
	}
    
	//添加快捷方式
	private void addShortcut() {
        // Uses the launcher's INSTALL_SHORTCUT broadcast. The launcher decides whether to add the
        // icon, and duplicate set to false asks it not to add a second copy.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // 快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

        shortcut.putExtra("duplicate", false); // 不允许重复创建

        // 指定当前的Activity为快捷方式启动的对象
        Intent intent = new Intent(this, Main.class);
    
        // Tapping the shortcut launches Main, so it goes through the same splash and sign-in
        // checks.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.new_launcher1);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        sendBroadcast(shortcut);
    }
    
	//跳WEB页面的方法
    private void getUser_2(){
    	// Opens Work_WebView with the credit login URL for the current tenant and email, and right
    	// away fetches the current user's staff record.
    	Intent webintent =new Intent();
    	webintent.setClass(Main.this,Work_WebView.class);
    	webintent.putExtra("crediturl", TitaApplication.titaApi.creditLoginUrl(
    			TitaApplication.getUserContext().getCurrentTenantId(),
    			TitaApplication.getUserContext().getCurrentUserEmail()));
    	startActivity(webintent);
    	StaffTask.GetOneStaffTask oneStaffTask = new StaffTask.GetOneStaffTask(
				new StaffTask.OnGetOneStaffListener() {

					@Override
					public void onGetOneStaff(User user) {
						// On the staff callback the user is stored, forceRefresh is set and
						// MenuActivity opens with the same extra copying as Login(), then Main
						// finishes.
						TitaApplication.forceRefresh = true;
						TitaApplication.setCurrentUser(user);
						Intent mainIntent = new Intent(Main.this, MenuActivity.class);
						if(getIntent().hasExtra("message")){
							mainIntent.putExtra("message", getIntent().getBooleanExtra("message", false));
						}  
						if(getIntent().hasExtra("type")){
							mainIntent.putExtra("type",	getIntent().getIntExtra("type", 0));
						}  
						Main.this.startActivity(mainIntent);
						Main.this.finish();
					}
				} ,this);
		// Reads currentUserId from the static userContext field rather than through
		// getUserContext().
		oneStaffTask.execute(TitaApplication.userContext.currentUserId);
    }

    //构建OAuth请求参数
    private void getToken(){
    	// The token and secret come from the stored user context, and the same pair builds both
    	// the RequestToken and the OAuth signer.
    	oauthToken = new RequestToken(TitaApplication
				.getUserContext().getCurrentAccessToken(), TitaApplication
				.getUserContext().getCurrentAccessSecret());
    	// The timestamp is whole seconds, and the nonce adds a random int that may be negative:
    	// with timestamp 1000 and nextInt() -7 the nonce is 993.
    	timestamp = System.currentTimeMillis() / 1000;
		nonce = timestamp + RAND.nextInt();  
		oauth = new OAuth(TitaApplication
				.getUserContext().getCurrentAccessToken(), TitaApplication
				.getUserContext().getCurrentAccessSecret());
		// Assembles the OAuth 1.0 header fields: consumer key, HMAC-SHA1 method, timestamp, nonce,
		// version and token.
		List<PostParameter> oauthHeaderParams = new ArrayList<PostParameter>();
		oauthHeaderParams
				.add(new PostParameter("oauth_consumer_key",
						Constants.CONSUMER_KEY));
		oauthHeaderParams.add(OAUTH_SIGNATURE_METHOD);
		oauthHeaderParams.add(new PostParameter("oauth_timestamp",
				String.valueOf(timestamp)));
		oauthHeaderParams.add(new PostParameter("oauth_nonce", String
				.valueOf(nonce)));
		oauthHeaderParams.add(new PostParameter("oauth_version", "1.0"));
		oauthHeaderParams
				.add(new PostParameter("oauth_token", oauthToken.getToken()));
    }
  //生成授权头
  	private String generateAuthorizationHeader(String crediturl) {
  		// Consumer key and secret are set on each call before signing; getToken must run first,
  		// since oauth is null until then.
  		oauth.setConsumerKey(Constants.CONSUMER_KEY);
  		oauth.setConsumerSecret(Constants.CONSUMER_SECRET);
  		// Signs a GET of crediturl with no extra parameters, using the nonce and timestamp from
  		// getToken, so repeated calls reuse them until getToken runs again.
  		String webhead = oauth.generateAuthorizationHeader(HttpClient.Method.GET.toString(), crediturl,
  				null, String.valueOf(nonce), String.valueOf(timestamp),
  				oauthToken);
  		return webhead;
  	}

  	@Override
  	protected void onDestroy() {
  		super.onDestroy();
  		// Cancelling a running login, third-party or email and password, keeps its listener from
  		// starting activities after Main is destroyed.
  		if (null != loginQQTask && loginQQTask.getStatus() == AsyncTask.Status.RUNNING) {
  			loginQQTask.cancel(true);
  			loginQQTask = null;
 		}
  		if (null != loginTask && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
  			loginTask.cancel(true);
  			loginTask = null;
  		}
  	}
     
  	/**
  	 * Static, so it holds no reference to a Main instance; only shouldOverrideUrlLoading and
  	 * onPageStarted change the default behaviour.
  	 */
  	public static class MyWebViewClient extends WebViewClient{
	 
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url){
	      //在webview中加载网页，如果不返回true的话，链接问题将会由系统浏览器打开
	        view.loadUrl(url);
	        // Returning true tells WebView the host handled the URL, and loadUrl keeps the page in
	        // this view.
	        return true;
	    }
	     
	    @SuppressLint("NewApi")
		@Override
	    public WebResourceResponse shouldInterceptRequest( WebView webView, String s){
	        return super.shouldInterceptRequest(webView,s);
	    }
	     
	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        super.onReceivedError(view, errorCode, description, failingUrl);
	    }
	     
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap facIcon){
	        super.onPageStarted(view, url, facIcon);
	        // Logs each page URL to standard output as loading starts.
	        System.out.println("====url url"+url);
	       
	    }
	     
	    @Override
	    public void onPageFinished(WebView view, String url){
	      super.onPageFinished(view, url);
	    }
	    
	}

}
