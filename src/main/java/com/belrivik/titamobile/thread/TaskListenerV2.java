/*
 * Supplies GenericAsyncTaskV2's background work and receives its result afterwards.
 */
package com.belrivik.titamobile.thread;

public abstract interface TaskListenerV2 {

	Object onTaskDoInBackground(Object... params);

	void onTaskFinished(Object result);
}
