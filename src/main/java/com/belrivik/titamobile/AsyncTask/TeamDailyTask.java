/*
 * Wraps four team daily-report server calls as AsyncTasks: fetching the list of team dailies for a
 * date, fetching one team daily of a given type, posting an evaluation on a feed, and posting a
 * reminder to write dailies. Each task copies its arguments in the constructor. It calls the
 * shared TitaApplication.titaApi on a background thread in doInBackground. It then hands the
 * returned object to its own listener interface in onPostExecute, on the UI thread. Nothing here
 * catches errors or checks the reply, so whatever the API returns, including null, reaches the
 * listener unchanged. As with any AsyncTask, each instance can be executed only once.
 */
package com.belrivik.titamobile.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.TeamDaily;
import com.belrivik.sdk.tita.model.TeamDailyList;
import com.belrivik.titamobile.provider.TitaApplication;

import org.codehaus.jettison.json.JSONObject;

public class TeamDailyTask {
	
	
	// 团队日报列表获取接口
	public static class getTeamDailyListTask extends AsyncTask<Void , Void , TeamDailyList>{
		private OnGetTeamDailyListTaskListener Listlistener;
		private Context context;
		private Integer userId;
		private String tenantId;
		private String dateTime;
		
		/**
		 * The listener must not be null, because onPostExecute calls it without a check. userId
		 * must not be null either, since doInBackground calls toString on it.
		 */
		public getTeamDailyListTask(Context context , OnGetTeamDailyListTaskListener listener , 
				String tenant_id , Integer userId , String dateTime) {
			this.context = context;
			this.tenantId = tenant_id;
			this.userId = userId;
			this.Listlistener = listener;
			this.dateTime = dateTime;
		}
		
		@Override
		protected TeamDailyList doInBackground(Void... params) {
			// The user id goes to the API as text, so an Integer 42 is sent as "42", while
			// tenantId and dateTime are passed as given.
			return TitaApplication.titaApi.getTeamDailyList(tenantId , userId.toString() , dateTime);
		}
		
		@Override
		protected void onPostExecute(TeamDailyList result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the listener may touch views directly. A null list from
			// getTeamDailyList is passed on as is.
			Listlistener.onGetTeamDailyListListener(result);
		}
	}
	
	public interface OnGetTeamDailyListTaskListener {
		public void onGetTeamDailyListListener(TeamDailyList result);
	}

	// 团队日报获取接口
		public static class GetEvaluationTask extends AsyncTask<Void, Void, TeamDaily> {

			private Context context;
			private String tenantId;
			private Integer userId;
			private String dateTime;
			private OnGetEvaluationTaskListener listener;
			private Integer type;

			/**
			 * Unlike the list task, this passes the user id to getTeamDaily as an Integer. type is
			 * forwarded without a check, so its allowed values are whatever the API accepts.
			 */
			public GetEvaluationTask(Context context , OnGetEvaluationTaskListener listener , 
					String tenant_id , Integer user_id , String dateTime , Integer type) {

				this.context = context;
				this.listener = listener;
				this.tenantId = tenant_id;
				this.userId = user_id;
				this.dateTime = dateTime;
				this.type = type;
			}

			@Override
			protected TeamDaily doInBackground(Void... params) {
				return TitaApplication.titaApi.getTeamDaily(tenantId , userId , dateTime , type);
			}

			@Override
			protected void onPostExecute(TeamDaily result) {
				super.onPostExecute(result);
				listener.onGetEvaluation(result);
			}

		}

		public interface OnGetEvaluationTaskListener {

			public void onGetEvaluation(TeamDaily result);
		}
		
	// 员工评论/评论内容获取接口
	public static class EvaluateTeamerDailyTask extends AsyncTask<Void , Void , JSONObject> {
		
		private Context context;
		private String tenantId;
		private String userId;
		private String feedId;
		private int evaluateType;
		private String value;
		private OnEvaluateDailyTaskListener listener;
		
		/**
		 * Both ids arrive here already as strings. evaluateType and value pass straight to
		 * EvaluateTeamerDaily, which returns the server's JSON reply.
		 */
		public EvaluateTeamerDailyTask(Context context , OnEvaluateDailyTaskListener listener , 
				String tenandId , String userId , String feedId , int type , String value) {
			this.context = context;
			this.listener = listener;
			this.tenantId = tenandId;
			this.userId = userId;
			this.feedId = feedId;
			this.evaluateType = type;
			this.value = value;
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			return TitaApplication.titaApi.EvaluateTeamerDaily(tenantId, userId, feedId , evaluateType , value);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The raw JSONObject is handed over without parsing, so the listener has to read the
			// outcome from it itself.
			listener.onEvaluateDailyListener(result);
		}
	}
	
	public interface OnEvaluateDailyTaskListener {
		public void onEvaluateDailyListener(JSONObject object);
	}

	// 提醒团队写日报接口
		public static class RemindTeamWriteDailyTask extends AsyncTask<Void, Void, JSONObject> {

			private Context context;
			private String tenantId;
			private Integer userId;
			private OnRemindTeamDailyTaskListener listener;
			private String userIds;
			private String messageContent;
			private String emailContent;
			private String date;

			/**
			 * userIds holds the recipients as one string, while userId is the user sending the
			 * reminder. Neither may be null, because doInBackground calls toString on both.
			 */
			public RemindTeamWriteDailyTask(Context context, OnRemindTeamDailyTaskListener listener, String tenantId, Integer userId,
					String userIds, String messageContent, String emailContent, String date) {

				this.context = context;
				this.listener = listener;
				this.tenantId = tenantId;
				this.userId = userId;
				this.userIds = userIds;
				this.messageContent = messageContent;
				this.emailContent = emailContent;
				this.date = date;
			}

			@Override
			protected JSONObject doInBackground(Void... params) {
				return TitaApplication.titaApi.postRemindTeamDaily(tenantId, userId.toString(), userIds.toString(), messageContent, emailContent,
						date);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// The listener gets the JSON reply from postRemindTeamDaily unchanged, and it must
				// not be null.
				listener.onRemindTeamDaily(result);
			}

		}

		public interface OnRemindTeamDailyTaskListener {

			public void onRemindTeamDaily(JSONObject result);
		}
	
		
		
}
