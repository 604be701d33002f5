/*
 * Loads one user's profile on a background thread and hands it to a listener on the UI thread.
 * doInBackground calls getUser with the tenant, the requesting user id and the target id, and
 * onPostExecute passes the result, possibly null, to onGetUser.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.provider.TitaApplication;

public class GetUserTask extends AsyncTask<Void, Void, User>
{
	private String tenantId;
	private int userId;
	/**
	 * This is the id of the user being looked up, passed as the third argument to getUser after
	 * the caller's own userId.
	 */
	private int to_useid;
	private OnGetUserListener listener;

	public GetUserTask(String tenantId, int userId,int to_useid, OnGetUserListener listener)
	{
		this.tenantId = tenantId;
		this.userId = userId;
		this.to_useid = to_useid;
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(User user)
	{
		super.onPostExecute(user);
		// Listeners must handle a null user, which is what they receive when the lookup throws.
		listener.onGetUser(user);
	}

	@Override
	protected User doInBackground(Void... params)
	{
		// Starts as null, so a BelrivikException reaches onGetUser as a null user.
		User user = null;
		try
		{
			user = TitaApplication.titaApi.getUser(tenantId, userId,to_useid);
		} catch (BelrivikException e)
		{
			e.printStackTrace();
		}
		return user;
	}

	public interface OnGetUserListener
	{
		void onGetUser(User user);
	}
}
