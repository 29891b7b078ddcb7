/*
 * Collects a child's school and class, name, gender and birth date, then asks the server either to
 * verify the child or to link the child to a known parent. Clicks go through onClick to dialogs or
 * toggles, and the dialog callbacks write the chosen values back into the views and the schoolCode
 * field. submit runs validateInput over the views and the gender field, then branches on whether
 * the hosting AddBindActivity holds parent info. Without it, checkIsStudent verifies the child and
 * the activity moves to its parent step. With it, linkStudentHasLogin links the child and the
 * activity finishes with RESULT_OK; any other result code opens a failure dialog offering retry or
 * appeal.
 */
package com.cmcc.childweightmanagement.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.AddBindActivity;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.Student;
import com.cmcc.childweightmanagement.bean.UserInfo;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.DateUtils;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.util.ViewUtils;
import com.cmcc.childweightmanagement.widget.CustomDialog;
import com.cmcc.childweightmanagement.widget.DateChooseDialog;
import com.cmcc.childweightmanagement.widget.SchoolInfoChooseDialog;

import java.util.Map;

public class AddBindStudentFragment extends BaseFragment implements View.OnClickListener,
        DateChooseDialog.OnDateChosenListener, SchoolInfoChooseDialog.OnSchoolSelectedListener {
    /**
     * Taken from getActivity() in onCreate and used for the toasts raised inside the network
     * callbacks.
     */
    private Context context;

    /**
     * Empty until a gender button is pressed; selectMale sets "1" and selectFemale sets "0", and
     * an empty value stops validateInput.
     */
    private String gender = "";
    /**
     * Written only by onSelected and sent unchanged by submit; validateInput checks the school
     * text view, which onSelected fills in the same call.
     */
    private String schoolCode;

    private TextView schoolInfoView;
    private TextView schoolChooseButton;
    private TextView inputNameButton;
    private EditText nameInput;
    private TextView maleButton;
    private TextView femaleButton;
    private TextView birthDateChooseButton;
    private TextView tvBirthDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews, which looks up views from this layout by id.
        setLayout(R.layout.fragment_register_student);
        context = getActivity();
        initViews();
    }

    @Override
    public void logEnter() {
        super.logEnter();
    }

    @Override
    public void logExit() {
        super.logExit();
    }

    /**
     * Each chooser button and the view that later shows its value share one click path, so tapping
     * a shown value reopens the same chooser.
     */
    private void initViews() {
        schoolInfoView = (TextView) findView(R.id.text_school_info);
        schoolChooseButton = (TextView) findView(R.id.btn_school_choose);
        inputNameButton = (TextView) findView(R.id.btn_input_name);
        nameInput = (EditText) findView(R.id.edittext_input_name);
        maleButton = (TextView) findView(R.id.btn_gender_male);
        femaleButton = (TextView) findView(R.id.btn_gender_female);
        birthDateChooseButton = (TextView) findView(R.id.btn_birth_date_choose);
        tvBirthDate = (TextView) findView(R.id.tv_birth_date);

        schoolChooseButton.setOnClickListener(this);
        schoolInfoView.setOnClickListener(this);
        inputNameButton.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        birthDateChooseButton.setOnClickListener(this);
        tvBirthDate.setOnClickListener(this);

        findView(R.id.btn_verify_info).setOnClickListener(this);

        // On finger up, shows the cursor and moves it to the end of the text. Returning false
        // leaves the EditText to handle the touch as usual, so focus and editing still work.
        nameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    nameInput.setCursorVisible(true);
                    nameInput.setSelection(nameInput.getText().toString().length());
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_gender_male:
                selectMale();
                break;
            case R.id.btn_gender_female:
                selectFemale();
                break;
            case R.id.btn_input_name:
                showNameInput();
                break;
            case R.id.btn_school_choose:
                showSchoolChooser();
                break;
            case R.id.text_school_info:
                showSchoolChooser();
                break;
            case R.id.btn_birth_date_choose:
                // No date has been chosen yet, so 0 is passed as the starting time.
                showDateChooser(0);
                break;
            case R.id.tv_birth_date:
                // This view only becomes visible after onDateChosen writes a yyyy-MM-dd date, so
                // parsing with the same pattern reopens the chooser at the shown day; for example
                // "2015-03-08" becomes the milliseconds of that day.
                String birthDateText = tvBirthDate.getText().toString();
                long time = DateUtils.parseDate(birthDateText, "yyyy-MM-dd").getTime();
                showDateChooser(time);
                break;
            case R.id.btn_verify_info:
                submit();
                break;
        }
    }

    /**
     * Passes this fragment as the listener, so the chosen time comes back through onDateChosen.
     */
    private void showDateChooser(long time) {
        DateChooseDialog dialog = DateChooseDialog.newInstance(time, this);
        dialog.show(getFragmentManager(),"dateChoose");
    }

    @Override
    public void onDateChosen(long milliSeconds) {
        // Swaps the choose button for the date text. The yyyy-MM-dd text is what submit sends as
        // birthDate and what the tv_birth_date click parses back.
        birthDateChooseButton.setVisibility(View.GONE);
        String date = DateUtils.formatTime(milliSeconds, "yyyy-MM-dd");
        tvBirthDate.setText(date);
        tvBirthDate.setVisibility(View.VISIBLE);
    }

    private void showSchoolChooser() {
        // Closes the keyboard, and an empty name field, before the dialog opens.
        hideNameInput();

        SchoolInfoChooseDialog.newInstance("all", null, this).show(getFragmentManager(), "school_choose");
    }

    @Override
    public void onSelected(String region, String schoolName, String className, String schoolCode) {
        Logger.debug(region + "   " + schoolName + "   " + className + " " + schoolCode);
        // Replaces the choose button with region, school and class on three lines; that text is
        // what validateInput checks.
        schoolChooseButton.setVisibility(View.GONE);
        schoolInfoView.setText(region + "\n" + schoolName + "\n" + className);
        schoolInfoView.setVisibility(View.VISIBLE);
        // Qualified because the parameter hides the field of the same name.
        this.schoolCode = schoolCode;
    }

    /**
     * Replaces the button with the field and opens the keyboard on it.
     */
    private void showNameInput() {
        inputNameButton.setVisibility(View.GONE);
        nameInput.setVisibility(View.VISIBLE);
        ViewUtils.showKeyboard(nameInput);
    }

    private void hideNameInput() {
        ViewUtils.hideKeyboard(nameInput);
        // The field only folds back into its button when it is empty, so a typed name stays
        // visible.
        if (nameInput.getText().toString().length() == 0) {
            nameInput.setVisibility(View.GONE);
            inputNameButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights male, dims female and records "1"; selectFemale mirrors this with "0". Both close
     * the name keyboard first.
     */
    private void selectMale() {
        hideNameInput();
        maleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_male_on));
        maleButton.setTextColor(getResources().getColor(R.color.white));
        femaleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_female_off));
        femaleButton.setTextColor(getResources().getColor(R.color.female_color));
        gender = "1";
    }

    private void selectFemale() {
        hideNameInput();
        maleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_male_off));
        maleButton.setTextColor(getResources().getColor(R.color.male_color));
        femaleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_female_on));
        femaleButton.setTextColor(getResources().getColor(R.color.white));
        gender = "0";
    }

    private void submit() {
        if (validateInput()) {
            final String name = nameInput.getText().toString();
            final String birthDate = tvBirthDate.getText().toString();

            // The cast requires this fragment to be hosted by AddBindActivity.
            UserInfo parentInfo = ((AddBindActivity) getActivity()).getParentInfo();

            if (parentInfo == null) {
                /* 没有家长信息时，先校验学生信息 */
                ApiRequest.checkIsStudent(getContext(), AppPreferences.getInstance(getContext()).getUserPhone(),
                        name, schoolCode, birthDate, gender, new HttpCallback.ResultCallback<String>() {
                            @Override
                            public void onNetworkError() {
                                Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(String response) {
                                Map<String, Object> resultInfo = ResponseParser.parseStudentInfo(response);
                                int resultCode = (int)resultInfo.get("resultCode");
                                // resultCode 1 means verified; every other value goes to
                                // showBindFailedDialog.
                                if (resultCode == 1) {   // 验证成功
                                    Student student = (Student) resultInfo.get("studentInfo");
                                    ((AddBindActivity) getActivity()).setStudent(student);
                                    ((AddBindActivity) getActivity()).showParentStep();
                                } else {    // 验证失败，显示失败Dialog
                                    showBindFailedDialog(resultCode);
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_LONG).show();
                            }
                        });
            } else {
                // With parent info present, the child is linked directly under that parent's id.
                ApiRequest.linkStudentHasLogin(getContext(), parentInfo.getId(),
                        name, schoolCode, birthDate, gender, new HttpCallback.ResultCallback<String>() {
                            @Override
                            public void onNetworkError() {
                                Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(String response) {
                                Map<String, Object> resultInfo = ResponseParser.parseStudentInfo(response);
                                int resultCode = (int)resultInfo.get("resultCode");
                                if (resultCode == 1) {   // 验证成功
                                    Student student = (Student) resultInfo.get("studentInfo");
                                    Intent intent = new Intent();
                                    // ChangeRoleFragment reads this 0 from request 401 to show its
                                    // success toast.
                                    intent.putExtra("result", 0);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                } else {    // 验证失败，显示失败Dialog
                                    showBindFailedDialog(resultCode);
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_LONG).show();
                            }
                        });
            }
        }
    }

    /**
     * Checks school, name, gender and birth date in that order. The first empty one shows its own
     * toast and returns false, so only one message appears per attempt.
     */
    private boolean validateInput() {
        if (StringUtils.isEmpty(schoolInfoView.getText().toString())) {
            Toast.makeText(context, getString(R.string.region_school_class_null), Toast.LENGTH_LONG).show();
            return false;
        }

        if (StringUtils.isEmpty(nameInput.getText().toString())) {
            Toast.makeText(context, getString(R.string.name_null), Toast.LENGTH_LONG).show();
            return false;
        }

        if (StringUtils.isEmpty(gender)) {
            Toast.makeText(context, getString(R.string.gender_null), Toast.LENGTH_LONG).show();
            return false;
        }

        if (StringUtils.isEmpty(tvBirthDate.getText().toString())) {
            Toast.makeText(context, getString(R.string.birth_date_null), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void showBindFailedDialog(int resultCode) {
        // Codes 11, 12, 14 and 15 each get their own message; any other code, for example 13,
        // keeps this default message.
        String message = getString(R.string.verify_failed_msg_11);
        if (resultCode == 11){
            message = getString(R.string.verify_failed_msg_11);
        } else if (resultCode == 12){
            message = getString(R.string.verify_failed_msg_12);
        } else if (resultCode == 14){
            message = getString(R.string.verify_failed_msg_14);
        } else if (resultCode == 15){
            message = getString(R.string.verify_failed_msg_15);
        }
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getContext());
        builder.setTitle(R.string.bind_failed);
        builder.setMessage(message);
        // Retry only closes the dialog, so the entered values stay for another submit.
        builder.setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.appeal, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens AppealFragment in its own IOCFragmentActivity page with no arguments.
                IOCFragmentActivity.startFragmentByClass(getContext(), AppealFragment.class, null);
            }
        });
        builder.create().show();
    }
}
