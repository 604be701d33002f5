/*
 * Sends follow and unfollow requests between two users from a background thread, with no result
 * returned to the caller. Both tasks are fire-and-forget: they have no listener and no
 * onPostExecute.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.titamobile.provider.TitaApplication;

public class FansTask
{
	public static class AddFolowTask extends AsyncTask<Void, Void, Void>
	{
		private String tenant_id;
		private int user_id;
		private int follow_userId;

		public AddFolowTask(String tenant_id, int user_id, int follow_userId)
		{
			this.tenant_id = tenant_id;
			this.user_id = user_id;
			this.follow_userId = follow_userId;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// A BelrivikException is only printed, and the UI is not told the follow failed.
				TitaApplication.titaApi.addFolow(tenant_id, user_id,follow_userId);
			} catch (BelrivikException e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}

	public static class CancelFolowTask extends AsyncTask<Void, Void, Void>
	{
		private String tenant_id;
		/**
		 * Stored as an Integer, but it is filled from an int constructor argument, so it is never
		 * null.
		 */
		private Integer user_id;
		private int cancel_userId;

		public CancelFolowTask(String tenant_id, int user_id, int cancel_userId)
		{
			this.tenant_id = tenant_id;
			this.user_id = user_id;
			this.cancel_userId = cancel_userId;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// Like the follow call, a failure here is only printed, so callers should not
				// assume the unfollow took effect.
				TitaApplication.titaApi.cancelFolow(tenant_id, user_id, cancel_userId);
			} catch (BelrivikException e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}
}
