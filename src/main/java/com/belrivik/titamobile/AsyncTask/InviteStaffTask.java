/*
 * Sends staff invitations through the shared API on a background thread. One task invites by a
 * string of email addresses; the other creates an invitation with email, password and name values.
 * Each task passes the API's JSONObject unchanged to its own listener on the UI thread.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.titamobile.provider.TitaApplication;

import org.codehaus.jettison.json.JSONObject;

public class InviteStaffTask
{
	public interface InviteUserByEmailListener
	{
		public void onInviteByEmail(JSONObject jsonObject);
	}

	public static class InviteUserByEmailTask extends AsyncTask<Void, Void, JSONObject>
	{
		private String tenantId;
		private String userId;
		/**
		 * All addresses travel as one String and are passed to inviteUser unchanged; no splitting
		 * happens here.
		 */
		private String emails;
		private InviteUserByEmailListener listener;

		public InviteUserByEmailTask(String tenant_id, String userid,
				String emails,InviteUserByEmailListener listener)
		{
			this.tenantId = tenant_id;
			this.userId = userid;
			this.emails = emails;
			this.listener = listener;
		}

		@Override
		protected JSONObject doInBackground(Void... params)
		{
			// No try/catch is used, so the listener receives whatever inviteUser returns,
			// including null.
			return TitaApplication.titaApi.inviteUser(tenantId, userId, emails);
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			listener.onInviteByEmail(result);
		}
	}

	public interface InviteUserSupperListener
	{
		public void onInviteUserSupper(JSONObject jsonObject);
	}

	public static class InviteUserSupperTask extends AsyncTask<Void, Void, JSONObject>
	{
		private String tenantId;
		private String userId;
		private String email;
		private String pws;
		private String name;
		private String sendEmail;
		private InviteUserSupperListener listener;

		/**
		 * All six values are Strings, so the order tenant, user, email, pws, name, sendemail must
		 * match the call site. sendemail is forwarded as a String, not a boolean.
		 */
		public InviteUserSupperTask(String tenant_id, String userid,
				String email, String pws, String name, String sendemail,
				InviteUserSupperListener listener)
		{
			this.tenantId = tenant_id;
			this.userId = userid;
			this.email = email;
			this.pws = pws;
			this.name = name;
			this.sendEmail = sendemail;
			this.listener = listener;

		}

		@Override
		protected JSONObject doInBackground(Void... params)
		{
			return TitaApplication.titaApi.inviteUserSupper(tenantId, userId, email, pws, name, sendEmail);
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			// Success or failure has to be read from the JSONObject by the listener.
			listener.onInviteUserSupper(result);
		}

	}
}
