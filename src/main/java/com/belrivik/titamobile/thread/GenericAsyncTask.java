/*
 * Wraps AsyncTask so a subclass supplies only the background work, while an optional TaskListener
 * hears each main-thread callback. Set the listener before execute, or onPreExecute is missed.
 */
package com.belrivik.titamobile.thread;

import android.os.AsyncTask;

/**
 * Subclasses do their work in _doInBackground; every step is reported to the TaskListener.
 */
public abstract class GenericAsyncTask extends AsyncTask<TaskParams, Object, TaskResult> {

	private TaskListener listener = null;

	public void setListener(TaskListener taskListener) {
		this.listener = taskListener;
	}

	protected abstract TaskResult _doInBackground(TaskParams... params);

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Each callback checks for a listener, so a task without one still runs.
		if (listener != null)
			listener.onPreExecute(this);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		if (listener != null)
			listener.onPostExecute(this, result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Only the first progress value is forwarded; a null or empty call reports nothing.
		if (listener != null && values != null && values.length > 0)
			listener.onProgressUpdate(this, values[0]);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (listener != null)
			listener.onCancelled(this);
	}
}
