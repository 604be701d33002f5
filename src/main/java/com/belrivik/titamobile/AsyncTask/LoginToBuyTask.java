/*
 * Submits a purchase request with company and contact details on a background thread and passes
 * the API's JSON reply to a listener. The constructor fills four fields from its arguments and
 * fixes scale and note, and doInBackground sends all six to tobuyTita.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.titamobile.provider.TitaApplication;

import org.codehaus.jettison.json.JSONObject;

public class LoginToBuyTask extends AsyncTask<Void, Void, JSONObject>
{
	private String companyName;
	private String userName;
	private String email;
	private String phone;
	private OnLoginToBuyListener listener;
	private String scale;
	private String note;

	public interface OnLoginToBuyListener
	{
		public void onLoginToBuy(JSONObject jsonObject);
	}

	public LoginToBuyTask(String firemName, String uername, String email,
			String phone,OnLoginToBuyListener listener)
	{
		this.companyName = firemName;
		this.userName = uername;
		this.email = email;
		this.phone = phone;
		this.listener =listener;
		// Callers cannot set the scale or note: every request sends "99" and the fixed note string
		// below.
		this.scale="99";
		this.note="通过Android手机产生的订单";
	}

	@Override
	protected JSONObject doInBackground(Void... params)
	{
		// No exceptions are caught. The listener receives tobuyTita's result as-is, possibly null.
		return TitaApplication.titaApi.tobuyTita(companyName, userName, email, phone,scale, note);
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		listener.onLoginToBuy(result);
	}

}
