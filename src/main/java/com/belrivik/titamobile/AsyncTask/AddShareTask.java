/*
 * Sends a share post to the server off the UI thread, with a spinner dialog shown for the
 * duration. All inputs are fixed in the constructor. onPreExecute shows the dialog, doInBackground
 * calls addShare, and onPostExecute passes the Result to the listener and then dismisses the
 * dialog.
 */
package com.belrivik.titamobile.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.DialogMag;

public class AddShareTask extends AsyncTask<Void, Void, Result> {
	private ProgressDialog dialog;
	private OnAddShareTaskListener listener;

	@SuppressWarnings("unused")
	private String tenant_id;
	@SuppressWarnings("unused")
	private String user_id;
	@SuppressWarnings("unused")
	private String content;
	@SuppressWarnings("unused")
	private String attachment_url;
	@SuppressWarnings("unused")
	private int visible;
	@SuppressWarnings("unused")
	private int post_source;

	public AddShareTask(Context context, String tenantId, String userId,
			String content, String attUrl, int visible, int post_source,
			OnAddShareTaskListener listener) {
		this.tenant_id = tenantId;
		this.user_id = userId;
		this.content = content;
		this.attachment_url = attUrl;
		this.visible = visible;
		this.post_source = post_source;
		this.listener = listener;
		// DialogMag builds the dialog from the caller's context, and onPreExecute is the only
		// place that shows it.
		this.dialog = DialogMag.setProgressDialog(context, "请稍等", "正在发送中...",
				ProgressDialog.STYLE_SPINNER);
	}

	@Override
	protected Result doInBackground(Void... arg0) {
		// Starts with an empty Result, so the listener still gets a non-null object when a
		// BelrivikException is thrown.
		Result result = new Result();
		try {
			result = TitaApplication.titaApi.addShare(tenant_id, user_id,
					content, attachment_url, visible, post_source);
		} catch (BelrivikException e) {
			// The exception is only printed to standard error, and the default Result set above is
			// returned in its place.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// Runs before the guarded dismiss, so the listener is called with the dialog still on
		// screen; a null listener would throw here.
		listener.onAddShareTask(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface OnAddShareTaskListener {
		public void onAddShareTask(Result result);
	}
}
