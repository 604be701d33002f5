/*
 * Runs the QQ login request on a background thread and hands the ResponseData to
 * OnLoginQQTaskListener on the UI thread. Every request value comes from the constructor,
 * including the fixed platform "2", so execute() is called with no arguments.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.ResponseData;
import com.belrivik.titamobile.provider.TitaApplication;

public class Login_QQ_Task extends AsyncTask<Void, Void, ResponseData>{
	private String openID;
	private String accessToken;
	private String companyId;
	private String platform;
	private String appkey;
	private OnLoginQQTaskListener listener;


	public Login_QQ_Task(String openid,String accesstoken,String companyid,OnLoginQQTaskListener listener) {
		openID 	  = openid;
		accessToken       = accesstoken;
		companyId = companyid;
		this.listener 	  = listener;
		this.platform     = "2";
	}


	@Override
	protected ResponseData doInBackground(Void... params) {
		return TitaApplication.titaApi.login_qq(openID, accessToken, companyId, platform);
	}
	
	@Override
	protected void onPostExecute(ResponseData result) {
		super.onPostExecute(result);
		// The listener must be non-null, and whatever login_qq returns is passed on without a null
		// check.
		listener.onLoginQQ(result);
	}
	
	public interface OnLoginQQTaskListener{
		public void onLoginQQ(ResponseData result);
	}





}
