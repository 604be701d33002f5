/*
 * Holds two background operations, each sending an appi_id, an int type and text content on behalf
 * of the current user. TaskOperationTask calls OperationApply and WorkOperationTask calls
 * WorkOperation. Both read the tenant and user ids from the user context on the worker thread and
 * report the boolean outcome to their listener on the UI thread.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.titamobile.provider.TitaApplication;

public class ApplyTask {
	public static class TaskOperationTask extends AsyncTask<Void, Void, Boolean> {
		private TaskOperationListener listener;
		private String appi_id;
		private int type;
		private String content;
		public TaskOperationTask(TaskOperationListener listener,
				String appi_id, int type, String content) {
			super();
			this.listener = listener;
			this.appi_id = appi_id;
			this.content = content;
			this.type = type;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Tenant and user are taken from the shared user context when the task runs, so the
			// user who is current at execution time is used, not the one current at construction.
			boolean result = TitaApplication.titaApi.OperationApply(TitaApplication.getUserContext().currentTenantId, TitaApplication.getUserContext().currentUserId, appi_id, type, content);
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			this.listener.onTaskOperation(result);
		}
	}
	
	public static interface TaskOperationListener {
		public void onTaskOperation(Boolean result);
	}

	public static class WorkOperationTask extends AsyncTask<Void, Void, Boolean> {
		private WorkOperationListener listener;
		private String appi_id;
		private int type;
		private String content;
		public WorkOperationTask(WorkOperationListener listener,
				String appi_id, int type, String content) {
			super();
			this.listener = listener;
			this.appi_id = appi_id;
			this.content = content;
			this.type = type;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = TitaApplication.titaApi.WorkOperation(TitaApplication.getUserContext().currentTenantId, TitaApplication.getUserContext().currentUserId, appi_id, type, content);
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The listener is called without a null check, so one must be passed to the
			// constructor.
			this.listener.onWorkOperation(result);
		}
	}
	
	public static interface WorkOperationListener {
		public void onWorkOperation(Boolean result);
	}
}
