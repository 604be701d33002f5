/*
 * Loads the current user's to-do items and app list in the background. Both tasks take the tenant
 * and user from TitaApplication's user context, call the shared titaApi, and pass the returned
 * list to their listener on the UI thread.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.AppItemModel;
import com.belrivik.sdk.tita.model.TodoModel;
import com.belrivik.titamobile.provider.TitaApplication;

import java.util.ArrayList;

public class TodoTask {
	public static class GetTodoTask extends AsyncTask<Void, Void, ArrayList<TodoModel>> {
		private GetTodoListener listener;
		private int app_id;
		private int status;

		/**
		 * app_id and status are forwarded unchanged to getTodo. The listener must not be null,
		 * because onPostExecute calls it without a check.
		 */
		public GetTodoTask(GetTodoListener listener, int app_id, int status) {
			this.listener = listener;
			this.app_id = app_id;
			this.status = status;
		}

		@Override
		protected ArrayList<TodoModel> doInBackground(Void... params) {
			// Tenant and user are read from the current user context when the task runs,
			// not when it is built.
			return TitaApplication.titaApi.getTodo(TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().getCurrentUserId(), app_id, status);
		}

		@Override
		protected void onPostExecute(ArrayList<TodoModel> result) {
			super.onPostExecute(result);
			listener.getTodo(result);
		}
	}

	public interface GetTodoListener {
		public void getTodo(ArrayList<TodoModel> todolist);
	}

	public static class GetAppTask extends AsyncTask<Void, Void, ArrayList<AppItemModel>> {
		private GetAppListener listener;

		public GetAppTask(GetAppListener listener) {
			this.listener = listener;
		}

		@Override
		protected ArrayList<AppItemModel> doInBackground(Void... params) {
			// As in GetTodoTask, tenant and user are read when the task runs, so the app list
			// follows whichever tenant and user are current at that moment.
			return TitaApplication.titaApi.getTitaApp(TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().getCurrentUserId());
		}

		@Override
		protected void onPostExecute(ArrayList<AppItemModel> result) {
			super.onPostExecute(result);
			// The list goes to the listener exactly as getTitaApp returned it, without a copy or a
			// null check.
			listener.getApp(result);
		}
	}

	public interface GetAppListener {
		public void getApp(ArrayList<AppItemModel> applist);
	}
}
