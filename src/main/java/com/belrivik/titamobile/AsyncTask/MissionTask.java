/*
 * Wraps task operations on the Tita API (paged lists, details, create, edit, close, delete, accept
 * and the other task calls) in AsyncTasks. Each one makes its call on a background thread and
 * passes the result to a matching listener on the UI thread. Every call takes the tenant and user
 * ids from TitaApplication's user context, so that context must be set before execute(). Depending
 * on the class, inputs come from the constructor, from the first execute() argument, or from both.
 * Only CreateNewTask shows UI, a progress dialog opened before the call and closed after it. Some
 * tasks catch BelrivikException and fall back to null or false; the rest catch nothing.
 */
package com.belrivik.titamobile.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.AddTask;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.component.CustomProgressDialog;

import java.util.ArrayList;

import org.codehaus.jettison.json.JSONObject;

public class MissionTask {

	public static class GetMyMissionTask extends
			AsyncTask<Integer, Void, ArrayList<Task>> {
		OnGetUserTaskListener listener;
		Context context;
		/**
		 * Page number sent to all three list calls; which list is fetched depends on the Integer
		 * given to execute().
		 */
		int pageNum;
		private ProgressDialog dialog;
		private boolean ispull;

		public GetMyMissionTask(Context context,
				OnGetUserTaskListener listener, int pageNum, boolean isPull) {
			this.context = context;
			this.listener = listener;
			this.pageNum = pageNum;
			this.ispull = isPull;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Task> doInBackground(Integer... params) {
			// Set to null on BelrivikException, so a failure differs from an empty page. A null
			// from the API also reaches the listener as null.
			ArrayList<Task> tasks = new ArrayList<Task>();
			try {
				// A null argument throws NullPointerException on unboxing. The BelrivikException
				// catch does not handle it.
				if (params[0] == 4) {
					tasks = TitaApplication.titaApi.getDoneTask(
							TitaApplication.userContext.currentTenantId,
							TitaApplication.userContext.currentUserId, pageNum);
				} else if (params[0] == 5) {
					tasks = TitaApplication.titaApi.getUnacceptTask(
							TitaApplication.userContext.currentTenantId,
							TitaApplication.userContext.currentUserId, pageNum);
				} else {
					// Any value other than 4 or 5 goes to getUserTask as its type argument. For
					// example, execute(4) asks getDoneTask for page pageNum, while execute(2) asks
					// getUserTask for type 2.
					tasks = TitaApplication.titaApi.getUserTask(
							TitaApplication.userContext.currentTenantId,
							TitaApplication.userContext.currentUserId,
							params[0], pageNum);
				}
			} catch (BelrivikException e) {
				e.printStackTrace();
				tasks = null;
			}
			return tasks;
		}

		@Override
		protected void onPostExecute(ArrayList<Task> result) {
			listener.onGetUserTask(result);
		}

	}

	public interface OnGetUserTaskListener {
		public void onGetUserTask(ArrayList<Task> result);
	}

	public static class GetMissionInfoTask extends
			AsyncTask<String, Void, TaskInfo> {
		OnGetTaskInfoListener listener;
		Context context;

		public GetMissionInfoTask(Context context,
				OnGetTaskInfoListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected TaskInfo doInBackground(String... params) {
			// The String passed to execute() becomes the last argument of getTaskInfo. Nothing is
			// caught, so an exception ends the task without calling the listener, and a null
			// TaskInfo reaches the listener unchecked.
			return TitaApplication.titaApi.getTaskInfo(
					TitaApplication.userContext.currentTenantId,
					TitaApplication.userContext.currentUserId, params[0]);
		}

		@Override
		protected void onPostExecute(TaskInfo result) {
			listener.onGetTaskInfo(result);
		}
	}

	public interface OnGetTaskInfoListener {
		public void onGetTaskInfo(TaskInfo result);
	}

	public static class DelMissionTask extends
			AsyncTask<String, Void, JSONObject> {
		OnDelTaskListener listener;
		Context context;

		public DelMissionTask(Context context, OnDelTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Same shape as GetMissionInfoTask: the String from execute() is the last argument,
			// the raw JSONObject goes to the listener, and no exception is caught.
			return TitaApplication.titaApi.delTask(
					TitaApplication.userContext.currentTenantId,
					TitaApplication.userContext.currentUserId, params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			listener.onDelTask(result);
		}
	}

	public interface OnDelTaskListener {
		public void onDelTask(JSONObject result);
	}

	public static class AcceptMissionTask extends
			AsyncTask<String, Void, Boolean> {
		OnAcceptTaskListener listener;
		Context context;

		public AcceptMissionTask(Context context, OnAcceptTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The String from execute() is passed as the last argument of accpetTask.
			Result result = TitaApplication.titaApi.accpetTask(
					TitaApplication.userContext.currentTenantId,
					TitaApplication.userContext.currentUserId, params[0]);
			// result is dereferenced without a null check, so a null Result throws in the
			// background and the listener is never called.
			boolean flag = result.getOperation_result();
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The Boolean is unboxed into the listener's boolean parameter; it cannot be null here
			// because doInBackground returns a primitive flag.
			listener.OnAcceptTask(result);
		}
	}

	public interface OnAcceptTaskListener {
		public void OnAcceptTask(boolean result);
	}

	/**
	 * The AddTask comes from execute(). The listener gets null when addTask throws a
	 * BelrivikException.
	 */
	public static class CreateMissionTask extends
			AsyncTask<AddTask, Void, TaskInfo> {
		OnCreatTaskListener listener;
		Context context;

		public CreateMissionTask(Context context, OnCreatTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected TaskInfo doInBackground(AddTask... params) {
			Boolean result = false;
			TaskInfo task = null;
			try {
				// params[0] is the AddTask passed to execute(). Executing with no argument throws
				// here, and the BelrivikException catch does not handle that exception.
				task = TitaApplication.titaApi.addTask(
						TitaApplication.userContext.currentTenantId,
						TitaApplication.userContext.currentUserId, params[0]);
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
			return task;
		}

		@Override
		protected void onPostExecute(TaskInfo result) {
			listener.onCreatTask(result);
		}
	}

	public static class CreateNewTask extends
			AsyncTask<Void, Void, TaskInfo> {
		OnCreatTaskListener listener;
		Context context;
		/**
		 * Unlike CreateMissionTask, the AddTask arrives through the constructor, so this task is
		 * executed with no arguments while sharing OnCreatTaskListener with it.
		 */
		AddTask model;
		CustomProgressDialog progressDialog1;
		public CreateNewTask (Context context, OnCreatTaskListener listener
				,AddTask taskModel) {
			this.context = context;
			this.listener = listener;
			this.model=taskModel;
		}
		
		@Override
	    protected void onPreExecute() {
		
	        // Built in onPreExecute, which runs on the UI thread before doInBackground;
	        // onPostExecute dismisses it.
	        progressDialog1 = new CustomProgressDialog(context, "正在加载中...");
			progressDialog1.show();
	    }

		@Override
		protected TaskInfo doInBackground(Void... params) {
			// Nothing is caught here. If addNewTask throws, onPostExecute never runs, so the
			// dialog stays open and the listener is not called.
			TaskInfo taskInfo = TitaApplication.titaApi.addNewTask(
					TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().getCurrentUserId(), model);
			return taskInfo;
		}

		@Override
		protected void onPostExecute(TaskInfo result) {
			// The null check guards dismiss, and clearing the field drops the reference to the
			// closed dialog.
			if(progressDialog1!=null){
				progressDialog1.dismiss();
				progressDialog1=null;
			}
			listener.onCreatTask(result);
		}
	}

	public interface OnCreatTaskListener {
		public void onCreatTask(TaskInfo result);
	}

	/**
	 * feedId comes from the constructor and the edited AddTask from execute(). The result is false
	 * on BelrivikException. A null from the API would throw when unboxed for the listener.
	 */
	public static class EditMissionTask extends
			AsyncTask<AddTask, Void, Boolean> {
		OnEditTaskListener listener;
		Context context;
		String feedId;

		public EditMissionTask(Context context, OnEditTaskListener listener,
				String feedId) {
			this.context = context;
			this.listener = listener;
			this.feedId = feedId;
		}

		@Override
		protected Boolean doInBackground(AddTask... params) {
			Boolean result = false;
			try {
				result = TitaApplication.titaApi.EditTask(
						TitaApplication.userContext.currentTenantId,
						TitaApplication.userContext.currentUserId, params[0],
						feedId);
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			listener.onEditTask(result);
		}
	}

	public interface OnEditTaskListener {
		public void onEditTask(boolean result);
	}

	/**
	 * params[0] is passed as the last argument of CloseTask, after feedId. The result is false on
	 * BelrivikException.
	 */
	public static class CloseMissionTask extends
			AsyncTask<Integer, Void, Boolean> {
		OnCloseTaskListener listener;
		Context context;
		String feedId;

		public CloseMissionTask(Context context, OnCloseTaskListener listener,
				String feedId) {
			this.context = context;
			this.listener = listener;
			this.feedId = feedId;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			Boolean result = false;
			try {
				// A null return would replace the false default and throw when unboxed for the
				// listener's boolean parameter.
				result = TitaApplication.titaApi.CloseTask(
						TitaApplication.userContext.currentTenantId,
						TitaApplication.userContext.currentUserId, feedId,
						params[0]);
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			listener.onCloseTask(result);
		}
	}

	public interface OnCloseTaskListener {
		public void onCloseTask(boolean result);
	}

	public static class ChangeMissionTask extends
			AsyncTask<Void, Void, Boolean> {
		OnChangeTaskListener listener;
		Context context;
		String feedId;
		String toUserId;

		public ChangeMissionTask(Context context,
				OnChangeTaskListener listener, String feedId, String toUserId) {
			this.context = context;
			this.listener = listener;
			this.feedId = feedId;
			this.toUserId = toUserId;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// toUserId is passed before feedId, the reverse of the constructor order. Nothing is
			// caught, and a null Boolean would throw when unboxed for the listener's boolean
			// parameter.
			return TitaApplication.titaApi.changeTask(
					TitaApplication.userContext.currentTenantId,
					TitaApplication.userContext.currentUserId, toUserId, feedId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			listener.onChangeTask(result);
		}
	}

	public interface OnChangeTaskListener {
		public void onChangeTask(boolean result);
	}

	public static class PingMissionTask extends
			AsyncTask<Void, Void, Boolean> {
		OnPingTaskListener listener;
		Context context;
		String feedId;
		int level;

		public PingMissionTask(Context context,
				OnPingTaskListener listener, String feedId, int level) {
			this.context = context;
			this.listener = listener;
			this.feedId = feedId;
			this.level = level;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Follows the same pattern as ChangeMissionTask: all inputs come from the constructor,
			// level is passed after feedId, and the Boolean is unboxed when the listener is
			// called.
			return TitaApplication.titaApi.PingTask(
					TitaApplication.userContext.currentTenantId,
					TitaApplication.userContext.currentUserId, feedId, level);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			listener.onPingTask(result);
		}
	}

	public interface OnPingTaskListener {
		public void onPingTask(boolean result);
	}

	public static class NaRuMissionTask extends
			AsyncTask<Void, Void, Boolean> {
		OnNaRuListener listener;
		Context context;
		String feedId;

		public NaRuMissionTask(Context context,
				OnNaRuListener listener, String feedId) {
			this.context = context;
			this.listener = listener;
			this.feedId = feedId;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Takes only feedId besides the context ids. As in PingMissionTask, nothing is caught
			// and the Boolean is unboxed for the listener.
			return TitaApplication.titaApi.NaRuTask(
					TitaApplication.userContext.currentTenantId,
					TitaApplication.userContext.currentUserId, feedId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			listener.onNaRuTask(result);
		}
	}

	public interface OnNaRuListener {
		public void onNaRuTask(boolean result);
	}

}
