/*
 * Shows the bound student's name, gender, birth date and school, with the parent's own name and
 * relation to the student. Every value is read from the shared AppPreferences session; nothing is
 * fetched from the server to fill the page. onCreate sets the layout, gets the session and then
 * fills the text views. The unbind button opens a confirmation dialog, and only its positive
 * button sends the unlink request. On result code 1 the stored user is cleared and the app
 * restarts at the login screen in a fresh task; any other outcome leaves the user here with a
 * toast.
 */
package com.cmcc.childweightmanagement.fragment.parent;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.LoginActivity;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.widget.CustomDialog;

import java.util.Map;

/**
 * 用于展示家长帐号的个人信息
 */
@Options(leftText = R.string.back, titleText = R.string.my_info)
public class MyInfoParentFragment extends IOCFragment implements View.OnClickListener {

    /**
     * Shared preference holder. It is set in onCreate before bindStudentInfo runs, because that
     * method and unbindStudent read all their values from it.
     */
    private AppPreferences session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before bindStudentInfo, since its findView calls look up views
        // inside this layout.
        setLayout(R.layout.fragment_my_info_parent);
        session = AppPreferences.getInstance(getContext());

        bindStudentInfo();
    }

    /**
     * 数据绑定
     */
    private void bindStudentInfo() {
        TextView tvStudentName = (TextView) findView(R.id.tv_student_name);
        TextView tvStudentGender = (TextView) findView(R.id.tv_student_gender);
        TextView tvStudentBirthDate = (TextView) findView(R.id.tv_student_birth_date);
        TextView tvStudentSchool = (TextView) findView(R.id.tv_student_school_info);

        tvStudentName.setText(getText(R.string.name) + " : " + session.getStudentName());
        // Only the exact stored string "1" shows male. Every other value, including an empty one,
        // is shown as female.
        if (session.getStudentSex().equals("1"))
            tvStudentGender.setText(getText(R.string.gender) + " : " + getString(R.string.male));
        else
            tvStudentGender.setText(getText(R.string.gender) + " : " + getString(R.string.female));
        tvStudentBirthDate.setText(getText(R.string.birth_date) + " : " + session.getStudentBirthDate());
        tvStudentSchool.setText(getText(R.string.region_school_class) + " : " + session.getStudentOrgName());

        TextView tvParentName = (TextView) findView(R.id.tv_parent_name);
        TextView tvstudentRelation = (TextView) findView(R.id.tv_relationship);

        tvParentName.setText(getText(R.string.name) + " : " + session.getUserName());
        // Empty relation shows "other". Only the exact strings "mother" and "father" get their own
        // labels, so a stored value such as "grandma" also falls through to "other".
        if (StringUtils.isEmpty(session.getStudentRelation()))
            tvstudentRelation.setText(getText(R.string.relation_with_student) + " : " + getText(R.string.other));
        else if (session.getStudentRelation().equals("mother"))
            tvstudentRelation.setText(getText(R.string.relation_with_student) + " : " + getText(R.string.mother));
        else if (session.getStudentRelation().equals("father"))
            tvstudentRelation.setText(getText(R.string.relation_with_student) + " : " + getText(R.string.father));
        else
            tvstudentRelation.setText(getText(R.string.relation_with_student) + " : " + getText(R.string.other));

        // The unbind button is the only view wired to this fragment's onClick.
        findView(R.id.btn_unbind_student).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the unbind button id is handled; a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.btn_unbind_student:
                // 解除绑定
                showUnbindDialog();
                break;
        }

    }

    /**
     * 显示解除绑定确认dialog.
     */
    private void showUnbindDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getContext());

        builder.setMessage(getResources().getString(R.string.sure_to_unbind_student));
        builder.setTitle(getResources().getString(R.string.title_alert));

        // Confirm closes the dialog first and only then starts the unlink request.
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unbindStudent();
            }
        });

        // Cancel only closes the dialog, and no request is sent.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void unbindStudent() {
        // The loading indicator shown here is hidden again in each of the three callback paths.
        // The request identifies the link by the session's phone, user id and student mark.
        showLoading();
        ApiRequest.deleteLink(getContext(), session.getUserPhone(), session.getUserId(), session.getStudentMark(),
                new HttpCallback.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        hideLoading();

                        Map<String, Object> ret = ResponseParser.parseMessage(response);

                        // The cast expects the parser to put an Integer under "resultCode". Only
                        // the value 1 counts as success.
                        int resultCode = (Integer) ret.get("resultCode");
                        if (resultCode == 1) {
                            Toast.makeText(getContext(), "解绑成功！", Toast.LENGTH_LONG).show();

                            session.clearUser();

                            // 解绑成功，直接退出登录
                            session.clearUser();
                            // NEW_TASK together with CLEAR_TASK empties the current task. Pressing
                            // back on the login screen therefore cannot return to pages of the
                            // unbound account.
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            // The login screen slides in from the right while the current screen
                            // stays still. Then the hosting activity is finished.
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.still);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getContext(), "操作失败！", Toast.LENGTH_LONG).show();
                        }
                    }

                    // The server answered with a failure. The loading indicator is hidden and a
                    // generic failure toast is shown.
                    @Override
                    public void onFailure(String response) {
                        hideLoading();
                        Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNetworkError() {
                        hideLoading();
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
