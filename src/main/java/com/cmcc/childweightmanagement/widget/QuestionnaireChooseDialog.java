/*
 * Offers five questionnaire choices in a centred, full-width dialog. Each button closes the dialog
 * and opens AdminQuestionnaireFragment through IOCFragmentActivity. It passes, in a Bundle under
 * the key "type", the constant from TYPE_0 to TYPE_4 that matches the pressed button.
 * onCreateDialog builds the window and its content, and onResume resizes the window every time the
 * dialog resumes.
 */
package com.cmcc.childweightmanagement.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.fragment.AdminQuestionnaireFragment;

/**
 * 问卷选择对话框。
 */
public class QuestionnaireChooseDialog extends DialogFragment implements
        View.OnClickListener {

    /**
     * Takes no arguments, so nothing needs restoring when the system re-creates the fragment.
     */
    public static QuestionnaireChooseDialog newInstance() {
        QuestionnaireChooseDialog fragment = new QuestionnaireChooseDialog();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout is inflated with no parent, so the root's XML layout_width and layout_height are
     * not applied. The window layout set in onResume() decides the width instead.
     */
    View createView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_questionnaire_choose, null);
        view.findViewById(R.id.btn_one).setOnClickListener(this);
        view.findViewById(R.id.btn_two).setOnClickListener(this);
        view.findViewById(R.id.btn_three).setOnClickListener(this);
        view.findViewById(R.id.btn_four).setOnClickListener(this);
        view.findViewById(R.id.btn_five).setOnClickListener(this);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A plain Dialog with the no-title style; the back key cancels it, but touches outside the
        // window do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        View view = createView();
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Each case dismisses first and then starts the fragment. dismiss() commits its fragment
        // removal asynchronously, so getContext() in the same call still returns the host's
        // context. Example: btn_three puts TYPE_2 under "type".
        switch (view.getId()) {
            case R.id.btn_one:
                dismiss();
                // Each case needs its own Bundle variable name because all cases of one switch
                // share a single scope.
                Bundle bundle = new Bundle();
                bundle.putInt("type", AdminQuestionnaireFragment.TYPE_0);
                IOCFragmentActivity.startFragmentByClass(getContext(),
                        AdminQuestionnaireFragment.class, bundle);
                break;
            case R.id.btn_two:
                dismiss();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", AdminQuestionnaireFragment.TYPE_1);
                IOCFragmentActivity.startFragmentByClass(getContext(),
                        AdminQuestionnaireFragment.class, bundle1);
                break;
            case R.id.btn_three:
                dismiss();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", AdminQuestionnaireFragment.TYPE_2);
                IOCFragmentActivity.startFragmentByClass(getContext(),
                        AdminQuestionnaireFragment.class, bundle2);
                break;
            case R.id.btn_four:
                dismiss();
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", AdminQuestionnaireFragment.TYPE_3);
                IOCFragmentActivity.startFragmentByClass(getContext(),
                        AdminQuestionnaireFragment.class, bundle3);
                break;
            case R.id.btn_five:
                dismiss();
                Bundle bundle4 = new Bundle();
                bundle4.putInt("type", AdminQuestionnaireFragment.TYPE_4);
                IOCFragmentActivity.startFragmentByClass(getContext(),
                        AdminQuestionnaireFragment.class, bundle4);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() is set by the time onResume runs after onCreateDialog, so the window can be
        // resized here; this width and height replace what the content view's XML would give.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // CENTER keeps this dialog mid-screen, unlike the bottom-anchored picker dialogs.
        window.setGravity(Gravity.CENTER);
    }
}
