/*
 * Posts a daily entry to the server in the background while a spinner dialog is on screen. The
 * constructor builds the dialog, onPreExecute shows it on the UI thread, doInBackground calls
 * addDaily with the stored fields, and onPostExecute hands the boolean outcome to the listener
 * before closing the dialog.
 */
package com.belrivik.titamobile.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.DialogMag;

public class AddDailyTask extends AsyncTask<Void, Void, Boolean> {
	private ProgressDialog dialog;
	private OnAddDailyTaskListener listener;

	private String tenant_id;
	private String user_id;
	private String content;
	private String file_url;
	private String dateTime;
	private int visible;

	public AddDailyTask(Context context, String tenantId, String userId,
			String content, String file_url, String dateTime, int visible,
			OnAddDailyTaskListener listener) {
		this.tenant_id = tenantId;
		this.user_id = userId;
		this.content = content;
		this.file_url = file_url;
		this.dateTime = dateTime;
		this.visible = visible;
		this.listener = listener;
		// Built here but shown only in onPreExecute, so the dialog appears just before the
		// background call starts.
		this.dialog = DialogMag.setProgressDialog(context, "请稍等", "正在发送中...",
				ProgressDialog.STYLE_SPINNER);
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		boolean uploadFlag = TitaApplication.titaApi.addDaily(tenant_id,
				user_id, content, file_url, dateTime, visible);
		return uploadFlag;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The listener must be non-null because it is called without a check, and it runs while
		// the dialog is still showing.
		listener.onAddDaily(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface OnAddDailyTaskListener {
		public void onAddDaily(Boolean result);
	}
}
