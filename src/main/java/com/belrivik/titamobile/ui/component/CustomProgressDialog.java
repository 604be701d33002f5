/*
 * Builds its whole view in code: a vertical, centred box with a spinner above white message text
 * on a translucent black background. The window's own background is transparent so only that box
 * shows, and touches outside the box do not dismiss it.
 */
package com.belrivik.titamobile.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small dialog with a spinner and a message, shown while a task runs.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		// Converts 20dp to pixels, e.g. a density of 2.0 gives 40 px of padding on each side.
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		content.setBackgroundColor(Color.parseColor("#CC000000"));
		content.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(Color.WHITE);
		content.addView(text);
		setContentView(content);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}
}
