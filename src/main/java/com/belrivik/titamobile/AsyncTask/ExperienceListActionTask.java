/*
 * Runs the experience-list fetch and delete calls for one task off the UI thread and hands each
 * raw string result to a single callback. The outer object holds the context, callback and
 * task_id. bulidGet and bulidDel copy task_id and the callback into a new inner AsyncTask, and the
 * caller must execute that task. Each task makes one API call in doInBackground and passes the
 * result to callback.status in onPostExecute, which runs on the UI thread.
 */
package com.belrivik.titamobile.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belrivik.titamobile.provider.TitaApplication;

public class ExperienceListActionTask {

	public Context context;
	public OnActionExperienceListCallback callback;
	/**
	 * Given to every GetAsyn and DelAsyn built from this object, so all of their calls target the
	 * same task.
	 */
	private String task_id;

	public interface OnActionExperienceListCallback {
		void status(String json);
	}

	public ExperienceListActionTask(Context context,
			OnActionExperienceListCallback callback, String task_id) {
		this.context = context;
		this.callback = callback;
		this.task_id = task_id;
	}

	/**
	 * Each call returns a new, unstarted task. An AsyncTask runs only once, so call this again for
	 * each refresh rather than re-executing the old task.
	 */
	public GetAsyn bulidGet() {
		GetAsyn actionTask = new GetAsyn(task_id, callback);
		return actionTask;
	}

	/**
	 * The comment_id is the only per-call value. The tenant comes from the global user context
	 * when the task runs.
	 */
	public DelAsyn bulidDel(String comment_id) {
		DelAsyn delAsyn = new DelAsyn(task_id, callback, comment_id);
		return delAsyn;
	}

	public class GetAsyn extends AsyncTask<Void, Void, String> {
		private String task_id;

		public OnActionExperienceListCallback callback;

		public GetAsyn(String task_id, OnActionExperienceListCallback callback) {
			this.task_id = task_id;
			this.callback = callback;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Kept as "" only until the try block assigns it. Both the success path and the catch
			// path overwrite it.
			String feed_result = "";
			try {
				Log.i("devlog", "tenantId:" + TitaApplication.userContext.currentTenantId);
				Log.i("devlog", "userId:" + TitaApplication.userContext.currentUserId);
				Log.i("devlog", "task_id:" + task_id);
				feed_result = TitaApplication.titaApi.getExperienceList(
						TitaApplication.userContext.currentTenantId,
						TitaApplication.userContext.currentUserId, task_id);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the callback receives the exception message instead of JSON, and that
				// message may be null. Callers therefore cannot tell an error from a response by
				// type alone.
				feed_result = e.getMessage();

			}
			return feed_result;
		}

		@Override
		protected void onPostExecute(String result) {
			callback.status(result);
		}
	}

	public class DelAsyn extends AsyncTask<Void, Void, String> {
		private String task_id;

		public OnActionExperienceListCallback callback;
		private String comment_id;

		public DelAsyn(String task_id,
				OnActionExperienceListCallback callback, String comment_id) {
			super();
			this.task_id = task_id;
			this.callback = callback;
			this.comment_id = comment_id;
		}

		@Override
		protected String doInBackground(Void... params) {
			String feed_result = "";
			try {
				// Unlike the fetch, the delete passes no user id, only the tenant, task and
				// comment.
				feed_result = TitaApplication.titaApi.delExperienceList(
						TitaApplication.userContext.currentTenantId, task_id,
						comment_id);
			} catch (Exception e) {
				e.printStackTrace();
				feed_result = e.getMessage();

			}
			return feed_result;
		}

		@Override
		protected void onPostExecute(String result) {
			callback.status(result);
		}

	}

}
