/*
 * Defines a Dialog subclass that only keeps a title string, plus a nested Builder that collects a
 * title, message, button texts, click listeners, a content view and a reason. Builder.create()
 * inflates the dialog_new layout into a new MyDialog styled with R.style.MyDialog. It puts the
 * title into the layout's title TextView and wires the cancel and confirm TextViews to the
 * negative and positive listeners. Builder setters return the builder so calls can be chained, and
 * each create() call inflates a fresh layout for a fresh dialog.
 */
package com.belrivik.titamobile.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrivik.titamobile.R;

public class Dialog_new extends Dialog {

    private String reason_content;// 理由
    private String mYtitle;
    /**
     * Set only by the two-argument constructor; it stays null when the one-argument constructor is
     * used.
     */
    private Context context;

    public Dialog_new(Context context) {
        super(context);
    }

    public Dialog_new(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text is
     * only stored in mYtitle and is not handed to the base dialog.
     */
    public void setTitle(String title) {
        this.mYtitle = title;
    }

    @Override
    public void show() {
        super.show();
    }

    public static class Builder {
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contetView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private Context context;
        private String reason_content;

        /**
         * context must be non-null before setTitle(int), the resource-id button setters or
         * create() are called, since each of them reads it.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getResources().getString(title);
            return this;
        }

        public Builder setContentView(View v) {
            this.contetView = v;
            return this;
        }

        /**
         * Returns the value stored by setMessage, not reason_content; it is null until setMessage
         * is called.
         */
        public String getReasonContent() {
            return message;
        }

        public void setReason(String resason) {
            this.reason_content = resason;
        }

        public String getReason() {
            return reason_content;
        }

        /**
         * Resolves the resource id through context.getText and stores it as a String. A later call
         * to either overload replaces both the text and the listener.
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public MyDialog create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the size comes from the LayoutParams passed to
            // addContentView: full width, height wrapping the content.
            final View layout = inflater.inflate(R.layout.dialog_new, null);

            // Declared final so the anonymous click handlers below can capture it and pass it back
            // as the DialogInterface.
            final MyDialog dialog = new MyDialog(context,
                    R.style.MyDialog);
            ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, para);
            TextView title_view = (TextView) layout
                    .findViewById(R.id.quitask__title);
            TextView cancel_view = (TextView) layout
                    .findViewById(R.id.quitask_cancel);
            TextView agree_view = (TextView) layout
                    .findViewById(R.id.quitask__sure);
            title_view.setText(title);
            // set the confirm button
            if (positiveButtonClickListener != null) {
                agree_view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The field is read at tap time, so a later setPositiveButton call with a
                        // non-null listener changes what an already-built dialog invokes.
                        positiveButtonClickListener.onClick(
                                dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // set the cancel button
            if (negativeButtonClickListener != null) {
                // Same rules as the confirm view, with BUTTON_NEGATIVE passed as the which
                // argument.
                cancel_view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(
                                dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            return dialog;
        }

    }

}
