/*
 * Gives empty bodies for the four TaskListener callbacks, so a subclass overrides only the
 * callbacks it needs but must still supply getName.
 */
package com.belrivik.titamobile.thread;

public abstract class TaskAdapter implements TaskListener {

	public TaskAdapter() {
	}

	@Override
	public void onPreExecute(GenericAsyncTask task) {
	}

	@Override
	public void onPostExecute(GenericAsyncTask task, TaskResult result) {
	}

	@Override
	public void onProgressUpdate(GenericAsyncTask task, Object param) {
	}

	@Override
	public void onCancelled(GenericAsyncTask task) {
	}

	public abstract String getName();
}
