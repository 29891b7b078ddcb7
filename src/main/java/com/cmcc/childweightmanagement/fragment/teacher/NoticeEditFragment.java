/*
 * Shows the user's organisation name and an edit box filled from the launching intent, then posts
 * the typed text as a notice. onCreate must load the AppPreferences session before initViews,
 * because initViews reads the org name from it. sendNotice later reads the user id, phone and org
 * mark from the same session. The title is fixed when the screen opens and cannot be edited; only
 * the body comes from the edit box. A server result code of 1 closes the host activity, while any
 * other outcome leaves the text in place so it can be sent again.
 */
package com.cmcc.childweightmanagement.fragment.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.fragment.IOCFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.StringUtils;

import java.util.Map;

@Options(leftText = R.string.back, titleText = R.string.edit_notice)
public class NoticeEditFragment extends IOCFragment implements View.OnClickListener {

    private EditText inputEdit;
    private AppPreferences session;

    private String title = "";
    private String content = "";

    private void initViews() {
        inputEdit = (EditText) findView(R.id.edittext_input);
        TextView orgName = (TextView) findView(R.id.tv_org_name);
        orgName.setText(session.getUserOrgName());
        findView(R.id.btn_send).setOnClickListener(this);

        // The title falls back to the custom notice string when the extras lack it, and the
        // content falls back to empty. The custom path of NoticeTemplateChooseFragment puts only a
        // title, so in that case the editor opens with an empty box.
        title = getActivity().getIntent().getExtras().getString("title", getString(R.string.custom_notice));
        content = getActivity().getIntent().getExtras().getString("content", "");
        inputEdit.setText(content);
    }

    private void sendNotice() {
        String noticeText = inputEdit.getText().toString();
        // Blank text stops here with a toast, before the loading indicator is shown or a request
        // is made, so nothing needs to be hidden.
        if (StringUtils.isEmpty(noticeText)) {
            Toast.makeText(getContext(), getText(R.string.notice_null_note),
                    Toast.LENGTH_LONG).show();
            return;
        }
        showLoading();
        ApiRequest.addNotice(getContext(), session.getUserId(), session.getUserPhone(), session.getUserOrgMark(), title, noticeText,
                new HttpCallback.ResultCallback<String>() {
                    @Override
                    public void onNetworkError() {
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Map<String, Object> map = ResponseParser.parseMessage(response);
                        // resultCode is cast to Integer from the parsed map. A value of 1 counts
                        // as success, and any other value shows the failure toast. Every callback
                        // path ends with hideLoading, matching the showLoading above.
                        int result = (Integer) map.get("resultCode");
                        if (result == 1) {
                            Toast.makeText(getContext(), getText(R.string.notice_send_success), Toast.LENGTH_LONG).show();
                            finishActivity();
                        } else {
                            Toast.makeText(getContext(), getText(R.string.notice_send_failed), Toast.LENGTH_LONG).show();
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFailure(String response) {
                        Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                        hideLoading();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_notice_edit);
        session = AppPreferences.getInstance(getContext());
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendNotice();
                break;
        }
    }

}
