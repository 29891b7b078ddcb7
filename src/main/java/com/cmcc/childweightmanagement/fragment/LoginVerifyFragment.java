/*
 * Logs in by phone number and SMS code. The user first requests a code, which starts a countdown
 * shown on the button, then submits the phone and code. If the login returns no users, the phone
 * number, plus parent info when present, goes to RegisterActivity and this screen finishes.
 * Otherwise the user list is handed to the host LoginActivity. The declaration checkbox starts
 * ticked and must be ticked to submit, and its label opens DeclarationFragment.
 */
package com.cmcc.childweightmanagement.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.IOCFragmentActivity;
import com.cmcc.childweightmanagement.activity.LoginActivity;
import com.cmcc.childweightmanagement.activity.RegisterActivity;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.UserInfo;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.CountdownTimer;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StringUtils;
import com.cmcc.childweightmanagement.util.ViewUtils;

import java.util.List;
import java.util.Map;

public class LoginVerifyFragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    private AppPreferences session;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private ImageView agreeImage;
    /**
     * Starts true, so the declaration counts as accepted until the checkbox is tapped.
     */
    private boolean agreed = true;
    private VerifyCountDownTimer countDownTimer = null;

    private void initViews() {
        phoneInput = (EditText) findView(R.id.edittext_telephone_input);
        codeInput = (EditText) findView(R.id.edittext_verify_code);
        getCodeButton = (TextView) findView(R.id.btn_get_verify_code);
        agreeImage = (ImageView) findView(R.id.checkbox_declaration);
        getCodeButton.setOnClickListener(this);
        findView(R.id.btn_bind_telephone).setOnClickListener(this);
        findView(R.id.tv_agree_declaration).setOnClickListener(this);
        agreeImage.setOnClickListener(this);
        // Built once here; requestVerifyCode restarts this same instance after each successful
        // send.
        countDownTimer = new VerifyCountDownTimer(60000, 1000);
    }

    /**
     * Checks locally before any request, in this order: declaration accepted, phone exactly 11
     * characters, code exactly 6 characters. Each failed check shows a toast and returns.
     */
    private void submitBindTelephone() {
        ViewUtils.hideKeyboard(codeInput);
        if(!agreed) {
            Toast.makeText(getContext(), R.string.not_agree_declaration_note, Toast.LENGTH_SHORT).show();
            return;
        }
        final String userPhone = phoneInput.getText().toString();
        // Only the length is checked here, not which characters were typed.
        if (userPhone.length() != 11) {
            Toast.makeText(context, getResources().getString(R.string.phone_number_error), Toast.LENGTH_LONG).show();
            return;
        }
        String code = codeInput.getText().toString();
        if (code.length() != 6) {
            Toast.makeText(context, getResources().getString(R.string.verification_code_error), Toast.LENGTH_LONG).show();
            return;
        }
        ApiRequest.userLoginByMsg(getContext(), userPhone, code, new HttpCallback.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                Map<String, Object> result = ResponseParser.parseUserList(response);
                // A null parse result is treated as code 0 and shows the request-failed toast.
                int resultCode = result == null ? 0 : (Integer) result.get("resultCode");
                if (resultCode == 1) {
                    List<UserInfo> userList = (List<UserInfo>) result.get("userInfoList");
                    UserInfo parentInfo = (UserInfo) result.get("parentInfo");
                    // A null or empty user list routes to RegisterActivity with the phone number,
                    // plus parentInfo when the response carried it.
                    if (userList == null || userList.size() == 0) {
                        Intent intent = new Intent(getContext(), RegisterActivity.class);
                        intent.putExtra("userPhone", userPhone);
                        if (parentInfo != null) {
                            intent.putExtra("parentInfo", parentInfo);
                        }
                        getContext().startActivity(intent);
                        // getContext() is cast to Activity so the login screen can be finished and
                        // given the slide transition; the host must be an Activity.
                        Activity activity = (Activity) getContext();
                        activity.finish();
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        ((LoginActivity) getActivity()).setUserList(userList);
                    }
                } else {
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNetworkError() {
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shared by the empty-response, unknown-code and failure paths. Shows the send-failure toast
     * and returns the button to enabled with its original label.
     */
    private void onCodeSendFailed() {
        Toast.makeText(context, context.getResources().getString(R.string.verification_code_send_failure), Toast.LENGTH_LONG).show();
        getCodeButton.setEnabled(true);
        getCodeButton.setText(context.getResources().getString(R.string.get_verify_code));
    }

    @Override
    public void logEnter() {
        super.logEnter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_login_verify);
        // context is captured once here and used by every toast and by the countdown's label
        // updates.
        context = getActivity();
        session = AppPreferences.getInstance(context);
        initViews();
    }

    /**
     * The button is disabled before the request so it can't be sent twice while one is pending.
     * Network errors, failures, "too many requests" and unknown codes enable it again. After
     * success it stays disabled until the countdown finishes.
     */
    void requestVerifyCode() {
        ViewUtils.hideKeyboard(phoneInput);
        String userPhone = phoneInput.getText().toString();
        if (userPhone.length() != 11) {
            Toast.makeText(context, getResources().getString(R.string.phone_number_error), Toast.LENGTH_LONG).show();
            return;
        }
        // Disabled only after the phone check passes, so an invalid number leaves the button
        // usable.
        getCodeButton.setEnabled(false);
        ApiRequest.sendTempCodeLogin(getContext(), userPhone, new HttpCallback.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // An empty response body counts as a send failure, the same as an unknown code.
                if (StringUtils.isEmpty(response)) {
                    onCodeSendFailed();
                    return;
                }
                int resultCode = ResponseParser.getResultCode(response);
                if (resultCode == 1) {
                    Toast.makeText(context, context.getResources().getString(R.string.verification_code_send_success), Toast.LENGTH_LONG).show();
                    // Sets the same 60000 ms total as initViews before start().
                    countDownTimer.resetTotal(60000);
                    countDownTimer.start();
                } else if (resultCode == 2) {
                    // Code 2 only re-enables the button; its label is untouched because no
                    // countdown was started.
                    Toast.makeText(context, R.string.verification_code_send_too_more, Toast.LENGTH_LONG).show();
                    getCodeButton.setEnabled(true);
                } else {
                    onCodeSendFailed();
                }
            }

            @Override
            public void onNetworkError() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(context.getResources().getString(R.string.get_verify_code));
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.error("errorMsg:" + errorMsg);
                onCodeSendFailed();
            }
        });
    }

    @Override
    public void logExit() {
        super.logExit();
    }

    /**
     * Drives the button label between sends, using the outer fragment's button and context.
     */
    class VerifyCountDownTimer extends CountdownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its original label once the countdown ends.
            getCodeButton.setEnabled(true);
            getCodeButton.setText(context.getResources().getString(R.string.get_verify_code));
        }

        @Override
        public void onTick(long millisUntilFinished, int percentElapsed) {
            // Integer division shows whole seconds: 59400 ms left shows "59s" and 999 ms shows
            // "0s".
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    public void onClick(View src) {
        switch (src.getId()) {
        case R.id.btn_get_verify_code:
            requestVerifyCode();
            break;
        case R.id.btn_bind_telephone:
            submitBindTelephone();
            break;
        case R.id.checkbox_declaration:
            // Each tap flips both the flag and the checkbox image, keeping them in step.
            if(agreed) {
                agreeImage.setImageResource(R.drawable.declaration_off);
                agreed = false;
            } else {
                agreeImage.setImageResource(R.drawable.declaration_on);
                agreed = true;
            }
            break;
        case R.id.tv_agree_declaration:
            // Opens the declaration text in its own IOCFragmentActivity with no arguments.
            IOCFragmentActivity.startFragmentByClass(getContext(), DeclarationFragment.class, null);
            break;
        default:
            break;
        }
    }
}
