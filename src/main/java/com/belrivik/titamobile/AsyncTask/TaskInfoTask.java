/*
 * Runs Tita API operations for tasks, evaluations, users and sharing off the main thread, with one
 * AsyncTask subclass for each operation. A caller builds a task with its arguments and usually a
 * listener, then calls execute(). doInBackground makes one titaApi call, and most classes pass the
 * tenant and user ids read from TitaApplication's user context at that moment. onPostExecute then
 * hands the raw result to the listener on the main thread, with no null check on the listener.
 * Three classes take no listener and discard the outcome. A few catch BelrivikException, print it,
 * and deliver null or an empty User instead of failing.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.AddTask;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.EvaluateInfoModel;
import com.belrivik.sdk.tita.model.EvaluateModel;
import com.belrivik.sdk.tita.model.EvaluateSettingModel;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.ShareUsers;
import com.belrivik.sdk.tita.model.Subordinates;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.WorkTimeModelInfo;
import com.belrivik.titamobile.provider.TitaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jettison.json.JSONObject;

/**
 * Holds only static nested tasks and their listener interfaces and has no state of its own, so
 * each task keeps its arguments in its own fields, and tasks share nothing except the
 * application-wide titaApi and user context.
 */
public class TaskInfoTask {
	/**
	 * Passes user_id and feed_id to updateNewTaskApplyer together with the current tenant and user
	 * ids, then hands the returned Result to the listener unchanged, with no success check of its
	 * own.
	 */
	public static class UpdateNewTaskApplyer extends
			AsyncTask<Void, Void, Result> {
		private int user_id;
		private String feed_id;
		private UpdateApplyerListener listener;

		public UpdateNewTaskApplyer(UpdateApplyerListener listener,
				int user_id, String feed_id) {
			this.user_id = user_id;
			this.feed_id = feed_id;
			this.listener = listener;
		}

		/**
		 * Runs on a worker thread. The tenant and user ids are read here, when the task runs, not
		 * when it is constructed, so a change to the user context between construction and
		 * execute() is what gets sent.
		 */
		@Override
		protected Result doInBackground(Void... params) {
			Result result = TitaApplication.titaApi.updateNewTaskApplyer(
					TitaApplication.getUserContext().currentTenantId,
					TitaApplication.getUserContext().currentUserId,
					user_id, feed_id);

			return result;
		}

		/**
		 * Runs on the main thread after doInBackground returns, and AsyncTask skips it if the task
		 * was cancelled. A null listener passed to the constructor fails here with
		 * NullPointerException, not earlier.
		 */
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.onUpdateApplyer(result);
		}

	}

	public interface UpdateApplyerListener {
		void onUpdateApplyer(Result result);
	}

	/**
	 * Same shape as UpdateNewTaskApplyer, but sends the cycle_id string and feed_id to
	 * updateNewTaskCyctaskstatus and reports through onUpdateCycStatusListener.
	 */
	public static class UpdateNewTaskCycStatus extends AsyncTask<Void, Void, Result> {
		private String cycle_id;
		private String feed_id;
		private UpdateCycStatusListener listener;

		public UpdateNewTaskCycStatus(UpdateCycStatusListener listener,
				String cycle_id, String feed_id) {
			this.cycle_id = cycle_id;
			this.feed_id = feed_id;
			this.listener = listener;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = TitaApplication.titaApi.updateNewTaskCyctaskstatus(
					TitaApplication.getUserContext().currentTenantId,
					TitaApplication.getUserContext().currentUserId, cycle_id,
					feed_id);

			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.onUpdateCycStatusListener(result);
		}

	}

	public interface UpdateCycStatusListener {
		void onUpdateCycStatusListener(Result result);
	}

	/**
	 * Sends user_id against feed_id through updateNewTaskPrincipar. The tenant id comes from the
	 * getter here and the user id from the field, both on the same user context object.
	 */
	public static class UpdateNewTaskPrincipar extends
			AsyncTask<Void, Void, Result> {
		private int user_id;
		private String feed_id;
		private UpdateNewTaskPrinciparListener listener;

		public UpdateNewTaskPrincipar(
				UpdateNewTaskPrinciparListener listener, int user_id,
				String feed_id) {
			this.listener = listener;
			this.feed_id = feed_id;
			this.user_id = user_id;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = TitaApplication.titaApi.updateNewTaskPrincipar(
					TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().currentUserId, user_id,
					feed_id);

			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.onUpdateNewTaskPrincipar(result);
		}

	}

	public interface UpdateNewTaskPrinciparListener {
		void onUpdateNewTaskPrincipar(Result result);
	}

	/**
	 * userids travels as one string, so any joining of several ids into it happens in the caller.
	 * This class passes it to newTaskAddUser unchanged.
	 */
	public static class AddTaskUser extends AsyncTask<Void, Void, Result> {

		private String feed_id;
		private AddTaskUsersListener listener;
		private String userids;

		public AddTaskUser(AddTaskUsersListener listener, String feed_id,
				String userids) {
			this.feed_id = feed_id;
			this.listener = listener;
			this.userids = userids;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = TitaApplication.titaApi.newTaskAddUser(
					TitaApplication.getUserContext().currentTenantId,
					TitaApplication.getUserContext().getCurrentUserId(),
					feed_id, userids);
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.onAddTaskUser(result);
		}
	}

	public interface AddTaskUsersListener {
		void onAddTaskUser(Result result);
	}

	/**
	 * Fire and forget: there is no listener and doInBackground returns null, so the caller gets no
	 * Result and cannot tell from this class whether the removal succeeded.
	 */
	public static class DeleteTaskUser extends AsyncTask<Void, Void, Void> {

		private int user_id;
		private String feed_id;

		public DeleteTaskUser(int user_id, String feed_id) {
			this.user_id = user_id;
			this.feed_id = feed_id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			TitaApplication.titaApi.newTaskDeleteUser(
					TitaApplication.getUserContext().currentTenantId,
					TitaApplication.getUserContext().currentUserId, user_id,
					feed_id);
			return null;
		}
	}

	/**
	 * Sends the whole AddTask model with feed_id. The constructor replaces the default new
	 * AddTask() with its argument, so a null passed in reaches updateNewtaskName as null rather
	 * than as an empty model.
	 */
	public static class UpdateNewtaskName extends
			AsyncTask<Void, Void, Result> {

		private AddTask addTaskModel = new AddTask();
		private String feed_id;
		private UpdateNewtaskNameListener listener;

		public UpdateNewtaskName(UpdateNewtaskNameListener listener,
				String feed_id, AddTask addTaskModel) {
			this.listener = listener;
			this.feed_id = feed_id;
			this.addTaskModel = addTaskModel;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = TitaApplication.titaApi.updateNewtaskName(
					TitaApplication.getUserContext().currentTenantId,
					TitaApplication.getUserContext().currentUserId, feed_id,
					addTaskModel);
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.onUpdateNewtaskName(result);
		}

	}

	/**
	 * Same pattern as UpdateNewtaskName, but calls updateNewTaskDesc and reports through
	 * onUpdateNewTaskDesc. Which fields of addTaskModel are read is decided by that API call, not
	 * here.
	 */
	public static class UpdateNewTaskDesc
			extends AsyncTask<Void, Void, Result> {

		private AddTask addTaskModel = new AddTask();
		private String feed_id;
		private UpdateNewTaskDescListener listener;

		public UpdateNewTaskDesc(UpdateNewTaskDescListener listener,
				String feed_id, AddTask addTaskModel) {
			this.listener = listener;
			this.feed_id = feed_id;
			this.addTaskModel = addTaskModel;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = TitaApplication.titaApi.updateNewTaskDesc(
					TitaApplication.getUserContext().currentTenantId,
					TitaApplication.getUserContext().currentUserId, feed_id,
					addTaskModel);
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.onUpdateNewTaskDesc(result);
		}
	}

	/**
	 * Calls updateNewTaskDate with no arguments besides the context ids, feed_id and addTaskModel,
	 * so whatever values are to be stored have to be set on the model before execute().
	 */
	public static class UpdateNewTaskDate extends
			AsyncTask<Void, Void, Result> {

		private AddTask addTaskModel = new AddTask();
		private String feed_id;
		private UpdateNewTaskDateListener listener;

		public UpdateNewTaskDate(UpdateNewTaskDateListener listener,
				String feed_id, AddTask addTaskModel) {
			this.listener = listener;
			this.feed_id = feed_id;
			this.addTaskModel = addTaskModel;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = TitaApplication.titaApi.updateNewTaskDate(
					TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().currentUserId, feed_id,
					addTaskModel);
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.onUpdateNewTaskDate(result);
		}
	}

	/**
	 * Passes url and feed_id to newTaskAddAttchments and delivers the returned Attachment list as
	 * it comes. Unlike most tasks here, the callback receives a list, not a Result.
	 */
	public static class AddAttchmentsTask extends
			AsyncTask<Void, Void, ArrayList<Attachment>> {

		private String url;
		private AddAttchmentsTaskListener listener;
		String feed_id;

		public AddAttchmentsTask(AddAttchmentsTaskListener listener,
				String feed_id, String url) {
			this.listener = listener;
			this.url = url;
			this.feed_id = feed_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Attachment> doInBackground(Void... params) {
			ArrayList<Attachment> result = TitaApplication.titaApi
					.newTaskAddAttchments(TitaApplication.getUserContext()
							.getCurrentTenantId(), TitaApplication
							.getUserContext().getCurrentUserId(), feed_id, url);
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Attachment> result) {
			super.onPostExecute(result);
			listener.AddAttchmentsTask(result);
		}
	}

	public interface UpdateNewTaskDescListener {
		void onUpdateNewTaskDesc(Result result);
	}

	public interface UpdateNewTaskDateListener {
		void onUpdateNewTaskDate(Result result);
	}

	public interface AddAttchmentsTaskListener {
		void AddAttchmentsTask(ArrayList<Attachment> result);
	}

	public interface UpdateNewtaskNameListener {
		void onUpdateNewtaskName(Result result);
	}

	/**
	 * type goes to updateNewTaskStatus as a plain int. This class does no range check, so any
	 * value the caller passes is sent.
	 */
	public static class UpdateNewTaskStatus extends
			AsyncTask<Void, Void, Result> {
		UpdateNewTaskStatusListener listener;
		String feed_id;
		int type;

		public UpdateNewTaskStatus(UpdateNewTaskStatusListener listener,
				String feed_id, int type) {
			this.listener = listener;
			this.feed_id = feed_id;
			this.type = type;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = TitaApplication.titaApi.updateNewTaskStatus(
					TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().currentUserId, feed_id,
					type);
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.UpdateNewTaskStatus(result);
		}
	}

	public interface UpdateNewTaskStatusListener {
		void UpdateNewTaskStatus(Result result);
	}

	/**
	 * Calls accpetTask with task_id and reports the Result through OnAcceptTask. The listener
	 * field is package-private and could be replaced before the task finishes.
	 */
	public static class AccpetTask extends AsyncTask<Void, Void, Result> {

		AccpetTaskListener listener;
		private String task_id;

		public AccpetTask(AccpetTaskListener listener, String task_id) {
			this.listener = listener;
			this.task_id = task_id;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = TitaApplication.titaApi.accpetTask(
					TitaApplication.getUserContext().currentTenantId,
					TitaApplication.getUserContext().currentUserId, task_id);
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.OnAcceptTask(result);
		}
	}

	public interface AccpetTaskListener {
		void OnAcceptTask(Result result);
	}

	/**
	 * Unlike DeleteTaskUser, this deletion reports back: the Result from deleteNewTask goes to
	 * OnDeleteTask.
	 */
	public static class DeleteTask extends AsyncTask<Void, Void, Result> {

		private DeleteTaskListener listener;
		private String task_id;

		public DeleteTask(DeleteTaskListener listener, String task_id) {
			this.listener = listener;
			this.task_id = task_id;
		}

		@Override
		protected Result doInBackground(Void... params) {

			Result result = TitaApplication.titaApi.deleteNewTask(
					TitaApplication.getUserContext().currentTenantId,
					TitaApplication.getUserContext().currentUserId, task_id);
			return result;

		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.OnDeleteTask(result);
		}

	}

	public interface DeleteTaskListener {
		void OnDeleteTask(Result result);
	}

	/**
	 * Two feed ids are sent. taskinfoModel.getFeed_id() goes first and the separate feed_id
	 * argument goes last, with the model's start date, deadline and parent id in between.
	 */
	public static class ChangeRelateTask extends
			AsyncTask<Void, Void, Result> {

		private TaskInfo taskinfoModel = new TaskInfo();
		private String feed_id;
		private ChangeRelateTaskListener listener;

		public ChangeRelateTask(ChangeRelateTaskListener listener,
				TaskInfo taskinfoModel, String feed_id) {
			this.listener = listener;
			this.taskinfoModel = taskinfoModel;
			this.feed_id = feed_id;
		}

		/**
		 * taskinfoModel is dereferenced here on the worker thread, so a null model passed to the
		 * constructor fails with NullPointerException inside doInBackground rather than at
		 * construction.
		 */
		@Override
		protected Result doInBackground(Void... params) {
			Result result = TitaApplication.titaApi.newTaskChangeRelateTask(
					TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().getCurrentUserId(),
					taskinfoModel.getFeed_id(), taskinfoModel.getStartdate(),
					taskinfoModel.getDeadline(),
					taskinfoModel.getParent_id(), feed_id);
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.OnChangeRelateTask(result);
		}
	}

	public interface ChangeRelateTaskListener {
		void OnChangeRelateTask(Result result);
	}

	/**
	 * Delivers evaluations grouped in a map from Integer key to list, exactly as GetEvaluteV2
	 * returns them. This class does not interpret or reorder the keys.
	 */
	public static class GetTaskEvaluteV2 extends
			AsyncTask<Void, Void, HashMap<Integer, ArrayList<EvaluateInfoModel>>> {

		private String task_id;
		private GetEvaV2Listener listener;

		public GetTaskEvaluteV2(GetEvaV2Listener listener, String task_id) {
			this.listener = listener;
			this.task_id = task_id;
		}

		@Override
		protected HashMap<Integer, ArrayList<EvaluateInfoModel>> doInBackground(
				Void... params) {

			HashMap<Integer, ArrayList<EvaluateInfoModel>> result = TitaApplication.titaApi
					.GetEvaluteV2(
							TitaApplication.getUserContext()
									.currentTenantId, TitaApplication
									.getUserContext().currentUserId,
							task_id);
			return result;
		}

		@Override
		protected void onPostExecute(
				HashMap<Integer, ArrayList<EvaluateInfoModel>> result) {
			super.onPostExecute(result);
			listener.GetEva(result);
		}
	}

	public interface GetEvaV2Listener {
		void GetEva(HashMap<Integer, ArrayList<EvaluateInfoModel>> result);
	}

	/**
	 * Unlike the other Result-returning tasks, the API call here returns a JSONObject, which is
	 * turned into a Result on the worker thread before delivery.
	 */
	public static class AddEvaV2Task extends AsyncTask<Void, Void, Result> {

		private String obj_id;
		private String remark;
		private ArrayList<EvaluateInfoModel> info = new ArrayList<EvaluateInfoModel>();
		private AddEvaV2Listener listener;

		public AddEvaV2Task(AddEvaV2Listener listener, String obj_id,
				String remark, ArrayList<EvaluateInfoModel> info) {
			this.listener = listener;
			this.obj_id = obj_id;
			this.remark = remark;
			this.info = info;
		}

		@Override
		protected Result doInBackground(Void... params) {

			JSONObject object = TitaApplication.titaApi.AddEvaluteV2(
					TitaApplication.getUserContext().currentTenantId,
					TitaApplication.getUserContext().getCurrentUserId(),
					obj_id, remark, info);
			// result is a newly created object, so the following check always passes and fillOne
			// is always called with the API response. The listener therefore never receives null
			// from this task.
			Result result = new Result();
			if (result != null) {
				result.fillOne(object);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.AddEvaV2(result);
		}
	}

	public interface AddEvaV2Listener {
		void AddEvaV2(Result result);
	}

	public static class GetEvaSettingTask extends
			AsyncTask<Void, Void, EvaluateSettingModel> {

		private String app_id;
		private GetEvaSettingListener listener;

		public GetEvaSettingTask(GetEvaSettingListener listener, String app_id) {
			this.listener = listener;
			this.app_id = app_id;
		}

		@Override
		protected EvaluateSettingModel doInBackground(Void... params) {
			// Requests the evaluation setting for app_id. The last argument is fixed at 7 for
			// every request from this class, so callers cannot vary it.
			EvaluateSettingModel model = TitaApplication.titaApi
					.newTaskEvaluateSetting(TitaApplication.getUserContext()
							.currentTenantId, TitaApplication.getUserContext()
							.currentUserId, app_id, 7);
			return model;
		}

		@Override
		protected void onPostExecute(EvaluateSettingModel result) {
			super.onPostExecute(result);
			listener.GetEvaSetting(result);
		}
	}

	public interface GetEvaSettingListener {
		void GetEvaSetting(EvaluateSettingModel result);
	}

	/**
	 * Fetches evaluations for task_id as a flat list of EvaluateModel, rather than the keyed map
	 * of EvaluateInfoModel lists that GetTaskEvaluteV2 returns.
	 */
	public static class GetTaskEvalute extends
			AsyncTask<Void, Void, ArrayList<EvaluateModel>> {

		private String task_id;
		private GetTaskEvaluteListener listener;

		public GetTaskEvalute(GetTaskEvaluteListener listener, String task_id) {
			this.task_id = task_id;
			this.listener = listener;
		}

		@Override
		protected ArrayList<EvaluateModel> doInBackground(Void... params) {
			ArrayList<EvaluateModel> array = TitaApplication.titaApi
					.newTaskGetEvalute(TitaApplication.getUserContext()
							.currentTenantId, TitaApplication
							.getUserContext().getCurrentUserId(), task_id);
			return array;
		}

		@Override
		protected void onPostExecute(ArrayList<EvaluateModel> result) {
			super.onPostExecute(result);
			listener.onGetTaskEvalute(result);
		}
	}

	public interface GetTaskEvaluteListener {
		void onGetTaskEvalute(ArrayList<EvaluateModel> result);
	}

	/**
	 * Fetches the child tasks of task_id through getNewTaskChildTasks and passes the list to the
	 * listener unchanged.
	 */
	public static class GetNewTaskChildTasks extends
			AsyncTask<Void, Void, ArrayList<Task>> {

		private String task_id;
		private GetNewTaskChildTaskListener listener;

		public GetNewTaskChildTasks(GetNewTaskChildTaskListener listener,
				String task_id) {
			this.listener = listener;
			this.task_id = task_id;
		}

		@Override
		protected ArrayList<Task> doInBackground(Void... params) {
			ArrayList<Task> task_childtasks = TitaApplication.titaApi
					.getNewTaskChildTasks(TitaApplication.getUserContext()
							.getCurrentTenantId(), TitaApplication
							.getUserContext().currentUserId, task_id);
			return task_childtasks;
		}

		@Override
		protected void onPostExecute(ArrayList<Task> result) {
			super.onPostExecute(result);
			listener.onGetNewTaskChildTask(result);
		}
	}

	public interface GetNewTaskChildTaskListener {
		void onGetNewTaskChildTask(ArrayList<Task> workTimeModels);
	}

	/**
	 * Fetches work-time records for task_id. Its listener type is GetTaskWorkTimeListener, even
	 * though the callback name matches the child-task one.
	 */
	public static class GetNewTaskWorkTimesTask extends
			AsyncTask<Void, Void, ArrayList<WorkTimeModelInfo>> {

		private String task_id;
		private GetTaskWorkTimeListener listener;

		public GetNewTaskWorkTimesTask(GetTaskWorkTimeListener listener,
				String task_id) {
			this.listener = listener;
			this.task_id = task_id;
		}

		@Override
		protected ArrayList<WorkTimeModelInfo> doInBackground(Void... params) {
			ArrayList<WorkTimeModelInfo> workTimes = TitaApplication.titaApi
					.getNewTaskWorkTimes(TitaApplication.getUserContext()
							.getCurrentTenantId(), TitaApplication
							.getUserContext().currentUserId, task_id);
			return workTimes;
		}

		@Override
		protected void onPostExecute(ArrayList<WorkTimeModelInfo> result) {
			super.onPostExecute(result);
			listener.onGetNewTaskChildTask(result);
		}
	}

	/**
	 * This method has the same name and the same erased parameter type, ArrayList, as
	 * GetNewTaskChildTaskListener's. One class cannot implement both interfaces, so a screen
	 * needing both callbacks must use separate listener objects.
	 */
	public interface GetTaskWorkTimeListener {
		void onGetNewTaskChildTask(ArrayList<WorkTimeModelInfo> workTimeModels);
	}

	public static class UpdateNewTaskLable extends
			AsyncTask<Void, Void, Result> {

		private String task_id;
		private String lab_id;
		private int lab_type;
		private UpdateTaskLableListener listener;

		/**
		 * lab_id must be non-null, since equals is called on it in this constructor. The
		 * comparison is exact: "0" becomes "", while "00" or " 0" pass through unchanged.
		 */
		public UpdateNewTaskLable(UpdateTaskLableListener listener,
				String task_id, String lab_id, int lab_type) {
			this.listener = listener;
			this.task_id = task_id;
			this.lab_type = lab_type;
			// a label id of "0" is sent as an empty id
			if (lab_id.equals("0")) {
				this.lab_id = "";
			} else {
				this.lab_id = lab_id;
			}

		}

		@Override
		protected Result doInBackground(Void... params) {

			Result result = TitaApplication.titaApi.updateNewTaskLable(
					TitaApplication.getUserContext().currentTenantId,
					TitaApplication.getUserContext().currentUserId, task_id,
					lab_id, lab_type);
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.updateTaskLable(result);
		}
	}

	public interface UpdateTaskLableListener {
		void updateTaskLable(Result result);
	}

	/**
	 * Deletes a work-time record by id through DeletePlanWorkTime. Like DeleteTaskUser, it has no
	 * listener and reports nothing back.
	 */
	public static class DeleteTaskWorkTime extends AsyncTask<Void, Void, Void> {
		private String worktime_id;

		public DeleteTaskWorkTime(String worktime_id) {
			this.worktime_id = worktime_id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			TitaApplication.titaApi.DeletePlanWorkTime(
					TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().getCurrentUserId(),
					worktime_id);
			return null;
		}
	}

	public interface DeleteTaskWorkTimeListener {
		void deleteTaskWorkTime();
	}

	/**
	 * The user id comes from execute's argument, not the constructor: execute(42) fetches user 42,
	 * and execute() with no argument fails with ArrayIndexOutOfBoundsException at params[0].
	 */
	public static class GetUserTask extends AsyncTask<Integer, Void, User> {
		GetUserTaskListener listener;

		public GetUserTask(GetUserTaskListener listener) {
			this.listener = listener;
		}

		@Override
		protected User doInBackground(Integer... params) {
			// This starts as an empty User. If getUser throws BelrivikException, the listener still
			// receives a non-null, empty User rather than null.
			User user = new User();
			try {
				user = TitaApplication.titaApi.getUser(
						TitaApplication.userContext.currentTenantId,
						TitaApplication.userContext.currentUserId, params[0]);
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
			return user;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			// GetUserTaskListener.getUser returns a User, but this call discards that return
			// value, so only the argument matters to this task.
			listener.getUser(result);
		}

	}

	public interface GetUserTaskListener {
		User getUser(User result);
	}

	/**
	 * Unlike most tasks here, this one passes neither the tenant id nor the current user id from
	 * the context, only user_id, to getSubordinatev2.
	 */
	public static class GetSubordinatev2 extends
			AsyncTask<Void, Void, ArrayList<User>> {

		private GetSubordinatev2Listener listener;
		private int user_id;

		public GetSubordinatev2(GetSubordinatev2Listener listener, int user_id) {
			this.listener = listener;
			this.user_id = user_id;
		}

		@Override
		protected ArrayList<User> doInBackground(Void... params) {
			ArrayList<User> users = TitaApplication.titaApi
					.getSubordinatev2(user_id);
			return users;
		}

		@Override
		protected void onPostExecute(ArrayList<User> users) {
			super.onPostExecute(users);
			listener.getSubordinatev2(users);

		}

	}

	public interface GetSubordinatev2Listener {
		void getSubordinatev2(ArrayList<User> users);
	}

	/**
	 * Shares JoinTaskListener with JoinTask, so both report through OnJoinTask. A listener used
	 * for both cannot tell from the callback which one ran and must keep track of that itself.
	 */
	public static class UnJoinTask extends AsyncTask<Void, Void, Result> {

		JoinTaskListener listener;
		private String task_id;

		public UnJoinTask(JoinTaskListener listener, String task_id) {
			this.listener = listener;
			this.task_id = task_id;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = TitaApplication.titaApi.memberRefuse(
					TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().getCurrentUserId(),
					task_id);
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.OnJoinTask(result);
		}
	}

	/**
	 * Calls memberAccept where UnJoinTask calls memberRefuse. Otherwise the two classes are
	 * identical.
	 */
	public static class JoinTask extends AsyncTask<Void, Void, Result> {

		JoinTaskListener listener;
		private String task_id;

		public JoinTask(JoinTaskListener listener, String task_id) {
			this.listener = listener;
			this.task_id = task_id;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = TitaApplication.titaApi.memberAccept(
					TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().getCurrentUserId(),
					task_id);
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			listener.OnJoinTask(result);
		}
	}

	public interface JoinTaskListener {
		void OnJoinTask(Result result);
	}

	public static class GetSubordinateTask extends
			AsyncTask<Void, Void, ArrayList<Subordinates>> {

		private int user_id;
		private GetSubordinateListener listener;

		public GetSubordinateTask(GetSubordinateListener listener, int user_id) {
			this.user_id = user_id;
			this.listener = listener;
		}

		@Override
		protected ArrayList<Subordinates> doInBackground(Void... params) {
			// This stays null when getSubordinates throws BelrivikException. The listener then
			// receives null, not an empty list.
			ArrayList<Subordinates> subordinates = null;
			try {
				// Looks up the subordinates of user_id, not of the current user, under the current
				// tenant. The third argument is fixed at 2 for every request.
				subordinates = TitaApplication.titaApi.getSubordinates(
						TitaApplication.userContext.currentTenantId, user_id, 2);
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
			return subordinates;
		}

		@Override
		protected void onPostExecute(ArrayList<Subordinates> result) {
			super.onPostExecute(result);
			listener.getSubordinate(result);
		}

	}

	public interface GetSubordinateListener {
		void getSubordinate(ArrayList<Subordinates> subordinates);
	}

	/**
	 * This is fire and forget. There is no listener, and a BelrivikException is only printed.
	 */
	public static class SendPlanNotificationTask extends
			AsyncTask<Void, Void, Void> {

		private String notifyUser;
		private int group_id;
		private int tag_id;
		private String table_id;
		private String msg;
		private String emailMsg;

		/**
		 * The constructor takes msg before emailMsg, but sendPlanNotification receives them in the
		 * opposite order, emailMsg then msg. Swapping them at the call site would send each text
		 * where the other belongs.
		 */
		public SendPlanNotificationTask(String notifyUser, int group_id,
				int tag_id, String table_id, String msg, String emailMsg) {
			this.notifyUser = notifyUser;
			this.group_id = group_id;
			this.tag_id = tag_id;
			this.table_id = table_id;
			this.msg = msg;
			this.emailMsg = emailMsg;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// emailMsg is the e-mail's text (empty when the e-mail option is off) and msg the
				// message's. The numeric argument before table_id is fixed for every notification.
				TitaApplication.titaApi.sendPlanNotification(
						TitaApplication.userContext.currentTenantId,
						TitaApplication.userContext.currentUserId, notifyUser,
						group_id, tag_id, 12, table_id, emailMsg, msg);
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Takes no arguments and passes no context ids. It returns whatever getServerTime produces
	 * directly, with no try block of its own.
	 */
	public static class GetServerTimeTask extends
			AsyncTask<Void, Void, PlanItemModel> {
		private GetServiceTimeListener listener;

		public GetServerTimeTask(GetServiceTimeListener listener) {
			this.listener = listener;
		}

		@Override
		protected PlanItemModel doInBackground(Void... params) {
			return TitaApplication.titaApi.getServerTime();
		}

		@Override
		protected void onPostExecute(PlanItemModel result) {
			super.onPostExecute(result);
			listener.getSerViceTime(result);
		}
	}

	public interface GetServiceTimeListener {
		void getSerViceTime(PlanItemModel model);
	}

	public static class GetUserSharePlan extends
			AsyncTask<Void, Void, ShareUsers> {

		/**
		 * listener is a public field, so it can be replaced after construction. Whichever listener
		 * is present when onPostExecute runs is the one called.
		 */
		public GetUserSharePlanListener listener;

		public GetUserSharePlan(GetUserSharePlanListener listener) {
			this.listener = listener;
		}

		@Override
		protected ShareUsers doInBackground(Void... params) {
			// This stays null if getUserSharePlan throws BelrivikException, and the listener
			// receives null.
			ShareUsers shareUsers = null;
			try {
				shareUsers = TitaApplication.titaApi.getUserSharePlan(
						TitaApplication.userContext.currentTenantId,
						TitaApplication.userContext.currentUserId);
			} catch (BelrivikException e) {

				e.printStackTrace();
			}
			return shareUsers;
		}

		@Override
		protected void onPostExecute(ShareUsers result) {
			super.onPostExecute(result);
			listener.getUserSharePlan(result);
		}

	}

	public interface GetUserSharePlanListener {
		void getUserSharePlan(ShareUsers users);
	}

	public static class GetMyDailySharePersonTask extends
			AsyncTask<Void, Void, ShareUsers> {

		GetMyDailySharePersonListener listener;

		public GetMyDailySharePersonTask(GetMyDailySharePersonListener listener) {
			this.listener = listener;
		}

		@Override
		protected ShareUsers doInBackground(Void... params) {
			// Both ids are read into locals before the try block. The user id is turned into a
			// String with toString(), which throws NullPointerException if getCurrentUserId()
			// returns null; that exception is not a BelrivikException and is not caught here.
			String tenantID = TitaApplication.getUserContext()
					.getCurrentTenantId();
			String userID = TitaApplication.getUserContext().getCurrentUserId()
					.toString();
			// This is null if GetMyDailySharePerson throws BelrivikException, and the listener then
			// receives null.
			ShareUsers shareUsers = null;
			try {
				shareUsers = TitaApplication.titaApi.GetMyDailySharePerson(
						tenantID, userID);
			} catch (BelrivikException e) {

				e.printStackTrace();
			}
			return shareUsers;
		}

		@Override
		protected void onPostExecute(ShareUsers result) {
			super.onPostExecute(result);
			listener.getMyDailySharePerson(result);
		}

	}

	public interface GetMyDailySharePersonListener {
		void getMyDailySharePerson(ShareUsers users);
	}
}
