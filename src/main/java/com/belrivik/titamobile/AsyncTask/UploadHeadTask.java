package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.titamobile.provider.TitaApplication;

public class UploadHeadTask extends AsyncTask<Void, Void, Boolean> {

	private String tenant_id;
	private String user_id;
	private String filsebase64;
	private uploadHeadTaskListener listener;

	public UploadHeadTask(String tenantid, String userid, String str_file, uploadHeadTaskListener listener) {
		this.tenant_id = tenantid;
		this.user_id = userid;
		this.filsebase64 = str_file;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean flag = false;
		// A BelrivikException is only logged. flag stays false, so the listener gets false both on
		// an exception and on a false reply.
		try {
			flag = TitaApplication.titaApi.uploadHead(tenant_id, user_id, filsebase64);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		listener.onUploadHead(result);
	}

	public interface uploadHeadTaskListener {
		public void onUploadHead(Boolean isuploadsuccess);
	}
}
