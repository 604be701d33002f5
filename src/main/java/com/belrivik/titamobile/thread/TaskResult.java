package com.belrivik.titamobile.thread;

/**
 * Outcome values passed to TaskListener.onPostExecute.
 */
public enum TaskResult {

	/**
	 * The Task Result
	 */
	OK, FAILED, CANCELLED, ERROR;
}
