/*
 * Lifecycle callbacks for a GenericAsyncTask, each receiving that task, plus a listener name.
 */
package com.belrivik.titamobile.thread;

public abstract interface TaskListener {

	void onPreExecute(GenericAsyncTask task);

	void onPostExecute(GenericAsyncTask task, TaskResult result);

	void onProgressUpdate(GenericAsyncTask task, Object param);

	void onCancelled(GenericAsyncTask task);

	String getName();
}
