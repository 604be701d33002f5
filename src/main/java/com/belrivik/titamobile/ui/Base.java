package com.belrivik.titamobile.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.belrivik.titamobile.thread.GenericAsyncTask;

/**
 * Base of the app's screens: toasts, keyboard and the one running GenericAsyncTask.
 */
public class Base extends FragmentActivity {

	protected GenericAsyncTask asyncTask;

	/**
	 * Returns View as on the platform this code was written for, so a lookup passed straight to an
	 * overloaded method (e.g. PopupWindow.showAtLocation) has one type.
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void toast(int resId) {
		toast(getString(resId));
	}

	public Context getContext() {
		return this;
	}

	/**
	 * Hides the soft keyboard from the view that holds focus, if any.
	 */
	public void setKeyboardHide() {
		View focus = getCurrentFocus();
		if (focus != null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * A task's progress value is shown as a toast when it is text.
	 */
	protected void updateProgress(Object param) {
		if (param instanceof String)
			toast((String) param);
	}

	protected void onTaskFailure() {
		toast("网络连接失败");
	}
}
