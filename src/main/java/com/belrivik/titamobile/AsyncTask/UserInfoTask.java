/*
 * Fetches profile data about another user, to_userid, as raw JSON. One task gets the view-form
 * keys, and the other gets staff data for a given keys string. Both call titaApi in the background
 * with the current tenant and user from the user context, then give the JSONObject to their
 * listener on the UI thread.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.titamobile.provider.TitaApplication;

import org.codehaus.jettison.json.JSONObject;

public class UserInfoTask {

	// 获取打展示属性 key 的接口
	public static class GetViewformKeysTask extends AsyncTask<Void, Void, JSONObject> {

		private GetViewformKeysTaskLisener listener;
		private int to_userid;

		/**
		 * to_userid is the user being looked at. The caller's own tenant and user ids are not
		 * passed in; they are read from the user context when the task runs.
		 */
		public GetViewformKeysTask(GetViewformKeysTaskLisener listener, int to_userid) {
			this.listener = listener;
			this.to_userid = to_userid;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			return TitaApplication.titaApi.getViewformKeys(TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().getCurrentUserId(), to_userid);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The JSON is not parsed here. The listener must not be null and reads the fields
			// itself.
			listener.onGetViewformKeys(result);
		}

	}

	public interface GetViewformKeysTaskLisener {
		public void onGetViewformKeys(JSONObject json);
	}

	// 获取员工信息
	public static class GetStaffMultitentTask extends AsyncTask<Void, Void, JSONObject> {

		private GetStaffMultitentTaskListener listener;
		private int to_userid;
		private String keys;

		/**
		 * keys is sent as one string and passed on unchanged, so its format is whatever
		 * getStaffMultitent expects.
		 */
		public GetStaffMultitentTask(GetStaffMultitentTaskListener listener, int to_userid, String keys) {
			this.listener = listener;
			this.to_userid = to_userid;
			this.keys = keys;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			return TitaApplication.titaApi.getStaffMultitent(TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().getCurrentUserId(), to_userid, keys);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// As with the view-form keys, the listener gets the unparsed JSON reply and must not
			// be null.
			listener.onGetStaffMultitent(result);
		}

	}

	public interface GetStaffMultitentTaskListener {
		public void onGetStaffMultitent(JSONObject json);
	}


}
