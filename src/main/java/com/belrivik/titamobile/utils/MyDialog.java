/*
 * Builds a confirmation dialog in code: a centred title, an optional EditText for a reason, then a
 * row of up to two equal-width text buttons, negative on the left. Builder collects the title,
 * texts and listeners through setters, most of which chain (setReason returns void), and create()
 * lays them out in a MyDialog styled with R.style.MyDialog. The reason field belongs to the
 * Builder, so getReason() gives null before create() or when no reason was asked for, and the
 * typed text afterwards.
 */
package com.belrivik.titamobile.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;

/**
 * A confirmation dialog in the app's MyDialog style: a title, an optional reason field and two
 * buttons. The Builder keeps the reason typed so the caller can read it in its click listener.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private boolean withReason;
		/**
		 * Set only by create(), and only when withReason is true; getReason reads it later.
		 */
		private EditText reasonView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Whether the dialog asks for a reason (e.g. for a refusal).
		 */
		public void setReason(boolean withReason) {
			this.withReason = withReason;
		}

		public String getReason() {
			return reasonView == null ? null : reasonView.getText().toString();
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public MyDialog create() {
			final MyDialog dialog = new MyDialog(context, R.style.MyDialog);
			// 16dp in pixels, e.g. 32 at density 2.0; the layout's bottom padding is 0 because the
			// buttons carry their own padding.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			layout.setPadding(pad, pad, pad, 0);
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(17);
			titleView.setTextColor(Color.BLACK);
			titleView.setGravity(Gravity.CENTER);
			layout.addView(titleView);
			// setReason has to be called before create(); a later call does not change a dialog
			// already built.
			if (withReason) {
				reasonView = new EditText(context);
				reasonView.setHint("请输入理由");
				layout.addView(reasonView);
			}
			LinearLayout buttons = new LinearLayout(context);
			layout.addView(buttons);
			// Negative is added first so it sits on the left; a button with null text is skipped,
			// so with neither text set the dialog has no buttons.
			addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, pad);
			addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, pad);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		private void addButton(LinearLayout buttons, final MyDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which, int pad) {
			// Null text means that button was never set, so it is not shown.
			if (text == null)
				return;
			TextView button = new TextView(context);
			button.setText(text);
			button.setTextColor(Color.parseColor("#2a86d6"));
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, pad, 0, pad);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With a listener, the dialog stays open unless the listener dismisses it;
					// without one, a click only dismisses.
					if (listener != null)
						listener.onClick(dialog, which);
					else
						dialog.dismiss();
				}
			});
			// Width 0 with weight 1 splits the row evenly between the buttons that were added.
			buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
