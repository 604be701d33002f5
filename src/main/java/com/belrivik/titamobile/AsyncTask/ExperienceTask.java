/*
 * Wraps the add-experience and edit-experience API calls in AsyncTasks that report back through
 * their own listener interfaces. Each task stores its constructor arguments, makes one blocking
 * call to the shared API in doInBackground, and hands the result unchanged to its listener on the
 * UI thread.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.titamobile.provider.TitaApplication;

import org.codehaus.jettison.json.JSONObject;

public class ExperienceTask
{
	public interface AddExperienceListener
	{
		public void addExperienceListener(Comment response);
	}

	public static class AddExperienceTask extends AsyncTask<Void, Void, Comment>
	{
		private String tenant_id;
		private String task_id;
		private String userid;
		private String content;
		private String date_start;
		private String date_end;
		private String file_urls;
		private AddExperienceListener listener;

		/**
		 * The argument order differs between the two tasks: here userid comes before tenant_id,
		 * while EditExperienceTask takes tenant_id first. Both are Strings, so swapping them still
		 * compiles. The urls argument is stored as file_urls.
		 */
		public AddExperienceTask(String userid, String tenant_id,
				String task_id, String content, String date_start,
				String date_end, String urls, AddExperienceListener listener)
		{
			this.tenant_id = tenant_id;
			this.task_id = task_id;
			this.userid = userid;
			this.content = content;
			this.date_start = date_start;
			this.date_end = date_end;
			this.file_urls = urls;
			this.listener = listener;
		}

		@Override
		protected Comment doInBackground(Void... params)
		{
			// There is no try/catch here. Whatever Comment the API returns, including null, goes
			// straight to the listener.
			Comment comment = TitaApplication.titaApi.AddExperience(tenant_id, userid, task_id, content, date_start, date_end, file_urls);
			return comment;
		}

		@Override
		protected void onPostExecute(Comment result)
		{
			super.onPostExecute(result);
			listener.addExperienceListener(result);
		}
	}

	public interface EditExperienceListener
	{
		public void editExperienceListener(JSONObject result);
	}

	public static class EditExperienceTask extends AsyncTask<Void, Void, JSONObject>
	{
		private String tenant_id;
		private String userid;
		private String comment_id;
		private String content;
		private String date_start;
		private String date_end;
		private EditExperienceListener listener;

		/**
		 * The experience is identified only by comment_id. No task id is passed for an edit, and
		 * no file URLs are passed either.
		 */
		public EditExperienceTask(String tenant_id, String userid,
				String comment_id, String content, String date_start,
				String date_end, EditExperienceListener listener)
		{
			this.tenant_id = tenant_id;
			this.comment_id = comment_id;
			this.content = content;
			this.date_start = date_start;
			this.date_end = date_end;
			this.listener = listener;
			this.userid = userid;
		}

		@Override
		protected JSONObject doInBackground(Void... params)
		{
			JSONObject feed_result = TitaApplication.titaApi.EditExperience(tenant_id,userid, comment_id, content, date_start, date_end);
			return feed_result;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			// The listener receives the raw JSONObject and must interpret success or failure from
			// its contents.
			listener.editExperienceListener(result);
		}
	}
}
