/*
 * Shows a fixed success layout as a small, centered dialog fragment with no title bar. newInstance
 * builds the fragment and onCreateDialog creates the window and puts the inflated layout in it.
 * onResume then sizes and centers that window each time the fragment resumes, which is after the
 * dialog already exists.
 */
package com.cmcc.childweightmanagement.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cmcc.childweightmanagement.R;

public class BindSuccessDialog extends DialogFragment {

    /**
     * Public no-argument constructor, which the fragment framework needs in order to re-create the
     * dialog after a configuration change.
     */
    public BindSuccessDialog() {
    }

    public static BindSuccessDialog newInstance() {
        BindSuccessDialog instance = new BindSuccessDialog();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        // The window feature has to be requested before setContentView below, or the request
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The back key closes the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        View view = createContentView();
        dialog.setContentView(view);
        return dialog;
    }

    View createContentView() {
        // Inflating with a null parent ignores the root's layout_* attributes, so the window size
        // is set in onResume() instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bind_success_layout, null);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window dialogWindow = getDialog().getWindow();
        // wrap content, centered on screen
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
    }

}
