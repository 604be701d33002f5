/*
 * Wraps three account lookups in AsyncTasks that read the current tenant from
 * TitaApplication.userContext on the worker thread. GetCloopenTask fetches a CloopenUserAppModel
 * for the current tenant and user. The other two tasks each take one id string through execute and
 * fetch a list of CloopenUserModel, one by user ids and one by subaccount ids. Results go straight
 * to the listener in onPostExecute, which here does not call super.
 */
package com.belrivik.titamobile.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.CloopenUserAppModel;
import com.belrivik.sdk.tita.model.CloopenUserModel;
import com.belrivik.titamobile.provider.TitaApplication;

import java.util.ArrayList;

public class CloopenTask {
	public static class GetCloopenTask extends
			AsyncTask<Void, Void, CloopenUserAppModel> {
		/**
		 * These fields are public, so callers can read or replace the context and listener after
		 * construction and before onPostExecute runs.
		 */
		public Context context;
		public OnGetCloopenListener listener;

		public GetCloopenTask(Context context,
				OnGetCloopenListener listener) {
			super();
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected CloopenUserAppModel doInBackground(Void... params) {
			CloopenUserAppModel cloopen;
			cloopen = TitaApplication.titaApi
					.getCloopen(
							TitaApplication.userContext.currentTenantId,
							TitaApplication.userContext.currentUserId);
			return cloopen;
		}

		@Override
		protected void onPostExecute(CloopenUserAppModel result) {
			// Skipping super.onPostExecute changes nothing, because the AsyncTask version of that
			// method does nothing; the listener must be non-null.
			this.listener.onGetCloopen(result);
		}
	}

	public static interface OnGetCloopenListener {
		public void onGetCloopen(CloopenUserAppModel cloopen);
	}

	public static class GetSubaccountsByUseridsTask extends
			AsyncTask<String, Void, ArrayList<CloopenUserModel>> {
		public Context context;
		public OnGetSubaccountsByUseridsListener listener;

		public GetSubaccountsByUseridsTask(Context context,
				OnGetSubaccountsByUseridsListener listener) {
			super();
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected ArrayList<CloopenUserModel> doInBackground(
				String... params) {
			// Only params[0] is sent, as a single string; execute with no argument throws
			// ArrayIndexOutOfBoundsException, and any further strings are dropped.
			ArrayList<CloopenUserModel> users = TitaApplication.titaApi
					.getSubaccountsByUserids(TitaApplication.userContext.currentTenantId,params[0]);
			return users;
		}

		@Override
		protected void onPostExecute(ArrayList<CloopenUserModel> result) {
			this.listener.onGetSubaccountsByUserids(result);
		}

	}

	public static interface OnGetSubaccountsByUseridsListener {
		public void onGetSubaccountsByUserids(ArrayList<CloopenUserModel> users);
	}

	public static class GetSubaccountsBySubidsTask extends
			AsyncTask<String, Void, ArrayList<CloopenUserModel>> {
		public Context context;
		public OnGetSubaccountsBySubidsListener listener;

		public GetSubaccountsBySubidsTask(
				Context context,
				OnGetSubaccountsBySubidsListener listener) {
			super();
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected ArrayList<CloopenUserModel> doInBackground(
				String... params) {
			// Follows the same single-string rule as the user-id lookup, but the string goes to
			// getSubaccountsBySubids.
			ArrayList<CloopenUserModel> users = TitaApplication.titaApi
					.getSubaccountsBySubids(TitaApplication.userContext.currentTenantId,params[0]);
			return users;
		}

		@Override
		protected void onPostExecute(ArrayList<CloopenUserModel> result) {
			this.listener.OnGetSubaccountsBySubids(result);
		}
	}

	public static interface OnGetSubaccountsBySubidsListener {
		public void OnGetSubaccountsBySubids(ArrayList<CloopenUserModel> users);
	}
}
