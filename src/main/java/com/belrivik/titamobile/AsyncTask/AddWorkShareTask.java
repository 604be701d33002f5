/*
 * Posts a work share linked to a given entity id in the background, with a spinner dialog covering
 * the call. The constructor stores the post fields and the entity id. onPreExecute shows the
 * dialog, doInBackground calls addWorkShare, and onPostExecute gives the Result to the listener
 * before dismissing the dialog.
 */
package com.belrivik.titamobile.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.DialogMag;

public class AddWorkShareTask extends AsyncTask<Void, Void, Result> {
	private ProgressDialog dialog;
	private OnAddWorkShareListener listener;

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
	@SuppressWarnings("unused")
	private String tita_objId;

	public AddWorkShareTask(Context context, String tenantId, String userId,
			String content, String attUrl, int visible, int post_source,
			String tita_entityId, OnAddWorkShareListener listener) {
		this.tenant_id = tenantId;
		this.user_id = userId;
		this.content = content;
		this.attachment_url = attUrl;
		this.visible = visible;
		this.post_source = post_source;
		// The parameter tita_entityId is stored under the name tita_objId and sent as the last
		// argument of addWorkShare.
		this.tita_objId = tita_entityId;
		this.listener = listener;
		this.dialog = DialogMag.setProgressDialog(context, "请稍等", "正在发送中...",
				ProgressDialog.STYLE_SPINNER);
	}

	@Override
	protected Result doInBackground(Void... arg0) {
		// An empty Result is the default, so a BelrivikException still gives the listener a non-null
		// object.
		Result result = new Result();
		try {
			result = TitaApplication.titaApi.addWorkShare(tenant_id, user_id,
					content, attachment_url, visible, post_source, tita_objId);
		} catch (BelrivikException e) {
			// Only the stack trace is printed, and the task then returns the default Result
			// instead of failing.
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
		// The listener is invoked without a check and before the dialog closes, so one must be
		// supplied.
		listener.onAddWorkShare(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface OnAddWorkShareListener {
		public void onAddWorkShare(Result result);
	}
}
