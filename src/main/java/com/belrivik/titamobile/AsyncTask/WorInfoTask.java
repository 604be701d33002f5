/*
 * Sends work-item changes to the server in the background: creating a work, adding members,
 * removing a user, and transferring the main owner. Every call acts as the current tenant and
 * user. AddWork reads them through getUserContext(), and the other three read the static
 * TitaApplication.userContext field. Only AddWork reports back, passing the created Work to its
 * listener. The other three return null and tell the caller nothing, so a screen that needs fresh
 * data has to reload it itself.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.provider.TitaApplication;

public class WorInfoTask {

	// 添加任务
	public static class AddWork extends AsyncTask<Void, Void, Work> {

		private AddWorkListener listener;
		private Work w = new Work();

		/**
		 * The given work is sent to addWorkV2 as is. The listener then gets the Work object that
		 * addWorkV2 returns, not the one passed in here.
		 */
		public AddWork(AddWorkListener listener, Work work) {
			this.listener = listener;
			this.w = work;
		}

		@Override
		protected Work doInBackground(Void... params) {
			Work w1 = TitaApplication.titaApi.addWorkV2(TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().getCurrentUserId(), w);
			return w1;
		}

		@Override
		protected void onPostExecute(Work result) {
			super.onPostExecute(result);
			listener.addWork(result);
		}

	}

	public interface AddWorkListener {
		public void addWork(Work work);
	}

	// 添加任务成员
	public static class AddWorKUserTask extends AsyncTask<Void, Void, Void> {

		private int type;
		private String userString;
		private AddWorKUserTaskListener listener;
		private int work_id;

		/**
		 * userString carries the members as one string. type and work_id go unchanged to
		 * addWorkUser.
		 */
		public AddWorKUserTask(String userstring, int type, int work_id) {
			this.userString = userstring;
			this.type = type;
			this.work_id = work_id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// This runs without reporting back. A BelrivikException is only logged, and no
				// listener is called.
				TitaApplication.titaApi.addWorkUser(TitaApplication.userContext.getCurrentTenantId(),
						TitaApplication.userContext.getCurrentUserId(), userString, type, work_id);
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	public interface AddWorKUserTaskListener {
		public void addWorkUser();
	}

	// 删除负责人或协助人的任务
	public static class DeleteWorkUser extends AsyncTask<Void, Void, Void> {

		private String user_id;
		private int type;
		private int work_id;

		/**
		 * user_id, type and work_id are passed unchanged to deleteWorkUser, and the acting tenant
		 * and user come from the user context.
		 */
		public DeleteWorkUser(String user_id, int type, int work_id) {
			this.user_id = user_id;
			this.type = type;
			this.work_id = work_id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// As with adding, a BelrivikException is only logged, and the caller gets no result.
				TitaApplication.titaApi.deleteWorkUser(TitaApplication.userContext.getCurrentTenantId(),
						TitaApplication.userContext.getCurrentUserId(), user_id, type, work_id);
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	// 转让主负责人
	public static class ChangeWorkPuser extends AsyncTask<Void, Void, Void> {

		private int user_id;
		private int work_id;

		public ChangeWorkPuser(int user_id, int work_id) {
			this.user_id = user_id;
			this.work_id = work_id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// user_id becomes the new main owner of work_id. As in the other two member tasks, no
			// result or error is passed back to the caller.
			TitaApplication.titaApi.changeWorkUser(TitaApplication.userContext.getCurrentTenantId(),
					TitaApplication.userContext.getCurrentUserId(), user_id, work_id);
			return null;
		}

	}
	
}
