/*
 * Runs the listener's onTaskDoInBackground on AsyncTask's worker thread and hands its return value
 * to onTaskFinished on the main thread; with no listener, it returns null and reports nothing.
 */
package com.belrivik.titamobile.thread;

import android.os.AsyncTask;

public class GenericAsyncTaskV2 extends AsyncTask<Object, Object, Object> {

	private TaskListenerV2 listener = null;

	@Override
	protected Object doInBackground(Object... params) {
		return listener == null ? null : listener.onTaskDoInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (listener != null)
			listener.onTaskFinished(result);
	}

	public void setTaskListener(TaskListenerV2 taskListener) {
		this.listener = taskListener;
	}

}
