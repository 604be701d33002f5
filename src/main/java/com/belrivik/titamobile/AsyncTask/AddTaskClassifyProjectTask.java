/*
 * Groups three background lookups, each an AsyncTask that fetches one model through
 * TitaApplication.titaApi on a worker thread and passes it unchanged to its own listener on the UI
 * thread. GetClassifyTask loads a label list for a tenant and user. GetProjectTask loads an
 * AddTaskProjectModel that also depends on a target user id. GetGoalTask loads goals for a user
 * and target user. The first two take the tenant id from their caller, while GetGoalTask reads the
 * current tenant from the user context when it runs.
 */
package com.belrivik.titamobile.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.AddTaskProjectModel;
import com.belrivik.sdk.tita.model.LableModel;
import com.belrivik.titamobile.provider.TitaApplication;

import java.util.ArrayList;

public class AddTaskClassifyProjectTask {
	public static class GetClassifyTask extends
			AsyncTask<Void, Void, ArrayList<LableModel>> {
		private Context context;
		private String tenantID, userID;
		private OnGetClassifyListener listener;

		public GetClassifyTask(Context context, String tenantID,
				String userID, OnGetClassifyListener listener) {
			this.context = context;
			this.tenantID = tenantID;
			this.userID = userID;
			this.listener = listener;
		}

		@Override
		protected ArrayList<LableModel> doInBackground(Void... arg0) {
			ArrayList<LableModel> labels;
			// The list from GetLable is handed to the listener as is, with no null check or copy
			// made here.
			labels = TitaApplication.titaApi.GetLable(tenantID, userID);
			return labels;
		}

		@Override
		protected void onPostExecute(ArrayList<LableModel> result) {
			super.onPostExecute(result);
			this.listener.OnGetClassify(result);
		}
	}

	public static interface OnGetClassifyListener {
		public void OnGetClassify(ArrayList<LableModel> result);
	}

	public static class GetProjectTask extends
			AsyncTask<Void, Void, AddTaskProjectModel> {
		private Context context;
		private String tenantID, userID, touserid;
		private OnGetProjectListener listener;

		public GetProjectTask(Context context, String tenantID, String userID,
				String touserid, OnGetProjectListener listener) {
			this.context = context;
			this.tenantID = tenantID;
			this.userID = userID;
			this.touserid = touserid;
			this.listener = listener;
		}

		@Override
		protected AddTaskProjectModel doInBackground(Void... arg0) {
			AddTaskProjectModel projectmodel;
			projectmodel = TitaApplication.titaApi.GetLableProject(tenantID,
					userID, touserid);
			return projectmodel;
		}

		@Override
		protected void onPostExecute(AddTaskProjectModel result) {
			super.onPostExecute(result);
			this.listener.OnGetProject(result);
		}
	}

	public static interface OnGetProjectListener {
		public void OnGetProject(AddTaskProjectModel result);
	}

	/**
	 * Its single callback has the same name, OnGetClassify, as the one in OnGetClassifyListener
	 * but takes an AddTaskProjectModel, so a class can implement both as overloads told apart by
	 * parameter type.
	 */
	public static interface OnGetGoalListener {
		public void OnGetClassify(AddTaskProjectModel result);
	}

	public static class GetGoalTask extends
			AsyncTask<Void, Void, AddTaskProjectModel> {
		OnGetGoalListener listener;
		String user_id;
		String to_userid;

		public GetGoalTask(OnGetGoalListener listener, String user_id,
				String to_userid) {
			super();
			this.listener = listener;
			this.user_id = user_id;
			this.to_userid = to_userid;
		}

		@Override
		protected AddTaskProjectModel doInBackground(Void... params) {
			// The tenant is read from the user context at execution time on the worker thread, not
			// captured in the constructor.
			return TitaApplication.titaApi.GetGoalList(TitaApplication
					.getUserContext().getCurrentTenantId(), user_id, to_userid);
		}

		@Override
		protected void onPostExecute(AddTaskProjectModel labels) {
			super.onPostExecute(labels);
			this.listener.OnGetClassify(labels);
		}

	}
}
