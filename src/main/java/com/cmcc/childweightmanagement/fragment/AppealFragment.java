/*
 * Lets the user type an appeal and send it to the server as a customer-service entry. A submit
 * click reads the text and rejects it with a toast when it is empty. Otherwise it sends the text
 * with the user id and phone number read from AppPreferences. The callbacks show toasts, and on
 * resultCode 1 the page is closed.
 */
package com.cmcc.childweightmanagement.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StringUtils;

import java.util.Map;

@Options(leftText = R.string.back,titleText = R.string.appeal)
public class AppealFragment extends IOCFragment implements View.OnClickListener {

    /**
     * Read once in onCreate; it supplies the user id and phone number sent with each appeal.
     */
    private AppPreferences userSession;
    private EditText contentInput;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_appeal);
        context = getActivity();
        userSession = AppPreferences.getInstance(context);
        initViews();
    }

    private void initViews() {
        findView(R.id.btn_submit).setOnClickListener(this);
        contentInput = (EditText) findView(R.id.edittext_input);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submitAppeal();
                break;
        }
    }

    private void submitAppeal() {
        String content = contentInput.getText().toString();
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(getContext(),R.string.input_edit_null,Toast.LENGTH_LONG).show();
        } else {
            // The request is asynchronous, so every callback checks getContext() before showing a
            // toast.
            ApiRequest.addCustomService(getContext()
                    , userSession.getUserId()
                    , userSession.getUserPhone()
                    , "1"
                    , ""
                    , content
                    , new HttpCallback.ResultCallback<String>() {
                @Override
                public void onNetworkError() {
                    // The page may be closed when the reply arrives, and getContext() is then null.
                    if (getContext() != null) {
                        Toast.makeText(getContext(),R.string.network_error,Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    Map<String, Object> res = ResponseParser.parseMessage(response);
                    // Only resultCode 1 gives feedback and closes the page, if it is still open.
                    // Any other code leaves the page open with no message.
                    if ((int) res.get("resultCode") == 1 && getContext() != null) {
                        Toast.makeText(getContext(),R.string.appeal_success,Toast.LENGTH_LONG).show();
                        finishActivity();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    // Same guard as in onNetworkError, for a page closed before the reply arrives.
                    if (getContext() != null) {
                        Toast.makeText(getContext(),R.string.request_failed,Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
