/*
 * Runs an email and password login through TitaApplication.titaApi off the UI thread and passes
 * the response to OnLoginListener in onPostExecute. The credentials come from the constructor, so
 * execute() takes no arguments.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.ResponseData;
import com.belrivik.titamobile.provider.TitaApplication;

/**
 * Email and password login on a background thread. The listener gets null when the call throws a
 * BelrivikException.
 */
public class Login_Task extends AsyncTask<Void, Void, ResponseData>{
	
	OnLoginListener listener;
	String email;
	String pws;
	/**
	 * Sent unchanged as the last argument of login on every request.
	 */
	short mobile = 3;
	
	public Login_Task(OnLoginListener listener,String email,String pws) {
		this.listener = listener;
		this.email = email;
		this.pws   = pws;
	}

	@Override
	protected ResponseData doInBackground(Void... params) {
		ResponseData loginResult = null;
		try {
			loginResult = TitaApplication.titaApi.login("100013", email, pws, mobile);
			if(loginResult!=null){
				// The returned value is discarded. If getResult throws BelrivikException,
				// loginResult is already set, so the listener still gets the response rather than
				// null.
				loginResult.getResult();
			}
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return loginResult;
	}
	
	@Override
	protected void onPostExecute(ResponseData result) {
		super.onPostExecute(result);
		listener.onLogin(result);
	}
	
	public interface OnLoginListener{
		public void onLogin(ResponseData result);
	}

	
}
