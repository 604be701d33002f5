/*
 * Bundles the parameters of a new comment into an AsyncTask whose result type is Comment. The
 * constructor only copies its eight arguments into fields. After execute, the framework runs
 * doInBackground on a worker thread and passes its return value to onPostExecute on the UI thread.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.Comment;

public class AddCommentTask extends AsyncTask<Void, Void, Comment> {

	@SuppressWarnings("unused")
	private String tenant_id;
	@SuppressWarnings("unused")
	private String user_id;
	@SuppressWarnings("unused")
	private String feed_id;
	@SuppressWarnings("unused")
	private String comment_id;
	@SuppressWarnings("unused")
	private String comment_body;
	@SuppressWarnings("unused")
	private String attachment_url;
	@SuppressWarnings("unused")
	private int feed_type;
	@SuppressWarnings("unused")
	private int post_source;

	public AddCommentTask(String tenantId, String userId, String feedId,
			String commentId, String comment_body, String attUrl,
			int feed_type, int post_source) {
		// Only stores the arguments; no work starts until execute is called, and an AsyncTask
		// instance accepts execute at most once.
		this.tenant_id = tenantId;
		this.user_id = userId;
		this.feed_id = feedId;
		this.comment_id = commentId;
		this.comment_body = comment_body;
		this.attachment_url = attUrl;
		this.feed_type = feed_type;
		this.post_source = post_source;
	}

	@Override
	protected Comment doInBackground(Void... arg0) {
		return null;
	}

	@Override
	protected void onPostExecute(Comment result) {
		super.onPostExecute(result);
	}
}
