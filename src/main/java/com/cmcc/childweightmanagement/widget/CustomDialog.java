/*
 * Builds a dialog from one inflated layout with a title, a message or custom content view, and up
 * to two text buttons. CustomDialogBuilder collects the values through chainable setters. create()
 * then inflates the layout, fills its views and returns a new CustomDialog with the Dialog theme.
 * A button click is passed to its stored DialogInterface listener together with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, and a button with no text is hidden.
 */
package com.cmcc.childweightmanagement.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;

/**
 * Adds nothing to Dialog beyond taking a theme resource; instances are made by
 * CustomDialogBuilder.create().
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each setter overwrites its field, so the last call wins, and the resource and String
     * overloads write the same fields. The values are read only when create() runs, and every
     * create() call inflates a fresh layout and a new dialog.
     */
    public static class CustomDialogBuilder {
        private Context context;

        private String title, message, positiveText, negativeText;

        private View contentView;

        private DialogInterface.OnClickListener positiveListener,
                negativeListener;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        public CustomDialogBuilder setMessage(int resId) {
            this.message = (String) context.getText(resId);
            return this;
        }

        public CustomDialogBuilder setPositiveButton(int resId,
                                                     DialogInterface.OnClickListener listener) {
            // Passing a null listener keeps the label, but create() then gives the button no click
            // handler.
            this.positiveText = (String) context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CustomDialogBuilder setPositiveButton(String text,
                                                     DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * A set message takes precedence: contentView replaces the content area's children only
         * when message is null. The title view is set from whatever title holds, even when no
         * title setter was called.
         */
        @SuppressLint("InflateParams")
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // With a null parent the root's XML layout params are dropped. That is why the inflate
            // lint warning is suppressed and explicit MATCH_PARENT by WRAP_CONTENT params are
            // passed to addContentView.
            View layout = inflater
                    .inflate(R.layout.dialog_custom_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // set the confirm button
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                // The click handler only forwards to the listener and does not dismiss, so the
                // listener must close the dialog itself if it should close.
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // dialog is declared final so this anonymous class can capture
                                    // it; BUTTON_POSITIVE is the DialogInterface constant that
                                    // Dialog inherits.
                                    positiveListener.onClick(dialog,
                                            BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((TextView) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                // As with the confirm button, a cancel label without a listener is shown but
                // reacts to no click.
                if (negativeListener != null) {
                    ((TextView) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }

        public CustomDialogBuilder setTitle(int resId) {
            this.title = (String) context.getText(resId);
            return this;
        }

        public CustomDialogBuilder setNegativeButton(int resId,
                                                     DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        public CustomDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomDialogBuilder setNegativeButton(String text,
                                                     DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }
    }
}
