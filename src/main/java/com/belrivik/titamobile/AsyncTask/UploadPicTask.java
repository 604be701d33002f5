/*
 * Uploads one bitmap as a picture for the current tenant and user while a progress dialog is
 * shown. onPreExecute shows the dialog on the UI thread. doInBackground encodes the bitmap to
 * Base64 and calls uploadFile. onPostExecute then closes the dialog and passes the result to the
 * listener.
 */
package com.belrivik.titamobile.AsyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.component.CustomProgressDialog;
import com.belrivik.titamobile.utils.ImageUtils;

public class UploadPicTask extends AsyncTask<Void, Void, UploadFileResult> {

	Bitmap bitmap;
	String fileName;
	CustomProgressDialog dialog1;
	OnUploadPicListener listener;
	private Context context;

	public UploadPicTask(OnUploadPicListener listener, Bitmap bitmap, String fileName, Context context) {
		this.listener = listener;
		this.bitmap = bitmap;
		this.fileName = fileName;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		// context must be one that can host a dialog, since the dialog is built from it here
		// before any background work starts.
		dialog1 = new CustomProgressDialog(context, "图片上传中...");
		dialog1.show();
	}

	@Override
	protected UploadFileResult doInBackground(Void... params) {
		// The result stays null when bitmap is null or when uploadFile throws BelrivikException,
		// so the listener gets null in both cases and must check for it.
		UploadFileResult result = null;
		if (null != bitmap) {
			String photoBase64 = ImageUtils.getBitmapStrBase64(bitmap);
			try {
				result = TitaApplication.titaApi.uploadFile(TitaApplication.getUserContext().getCurrentTenantId(),
						TitaApplication.getUserContext().getCurrentUserId(), photoBase64, fileName);
			} catch (BelrivikException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	@Override
	protected void onPostExecute(UploadFileResult result) {
		super.onPostExecute(result);
		// The dialog is dismissed before the callback, so the listener runs with it already gone,
		// whether or not the upload succeeded.
		if (null != dialog1) {
			dialog1.dismiss();
			dialog1 = null;
		}
		listener.onUploadPicListener(result);
	}

	public interface OnUploadPicListener {
		void onUploadPicListener(UploadFileResult uploadResult);
	}
}
