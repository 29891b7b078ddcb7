/*
 * Lists the users linked to the stored phone number and starts the flow for binding another
 * student. onResume calls loadUserList, which fills the adapter and keeps parentInfo.
 * openAddBindPage passes that parentInfo to AddBindActivity, whose student fragment links directly
 * when it has one. The request code 401 ties the returned result to onActivityResult, which toasts
 * success when the result extra is 0.
 */
package com.cmcc.childweightmanagement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.AddBindActivity;
import com.cmcc.childweightmanagement.adapter.RoleChooseAdapter;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.bean.UserInfo;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.Logger;
import com.cmcc.childweightmanagement.util.ResponseParser;

import java.util.List;
import java.util.Map;

/**
 * 更换身份信息
 */
@Options(leftText = R.string.back,titleText = R.string.change_identity)
public class ChangeRoleFragment extends IOCFragment implements View.OnClickListener {

    private AppPreferences userSession;

    private ListView listView;
    private RoleChooseAdapter adapter;

    /**
     * Null until a load returns resultCode 1, and passed as is to AddBindActivity.
     */
    private UserInfo parentInfo;
    private List<UserInfo> userList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_change_role);
        initViews();
        // userSession only needs to exist before onResume runs loadUserList, which happens after
        // onCreate.
        initSession();
    }

    private void initViews() {

        listView = (ListView) findView(R.id.listview);
        adapter = new RoleChooseAdapter(getActivity());
        listView.setAdapter(adapter);

        findView(R.id.btn_add_bind_student).setOnClickListener(this);
    }

    private void initSession() {
        userSession = AppPreferences.getInstance(getContext());
    }

    private void loadUserList() {
        // Every callback path below calls hideLoading, so the indicator ends on success, failure
        // and network error alike.
        showLoading();
        ApiRequest.changeUsersInfo(getContext(), userSession.getUserPhone(), new HttpCallback.ResultCallback<String>() {
            @Override
            public void onNetworkError() {
                if (getContext() != null) {
                    Toast.makeText(getContext(),R.string.network_error,Toast.LENGTH_LONG).show();
                }
                hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                Map<String, Object> result = ResponseParser.parseUserList(response);
                // A null parse result counts as code 0, so the list and parentInfo keep their
                // previous values.
                int resultCode = result == null ? 0 : (Integer) result.get("resultCode");
                if (resultCode == 1) {
                    userList = (List<UserInfo>) result.get("userInfoList");
                    parentInfo = (UserInfo)result.get("parentInfo");
                    adapter.setUsers(userList);
                    adapter.notifyDataSetChanged();
                }
                hideLoading();
            }

            @Override
            public void onFailure(String errorMsg) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                }
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_bind_student:
                openAddBindPage();
                break;
        }
    }

    private void openAddBindPage() {
        Intent intent = new Intent(getActivity(), AddBindActivity.class);
        intent.putExtra("parentInfo",parentInfo);
        // 401 must match the check in onActivityResult, or the success toast is not shown.
        startActivityForResult(intent, 401);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(requestCode + "");
        if (requestCode == 401
                && resultCode == Activity.RESULT_OK) {  // 获取成功添加学生的信息
            // 0 is set by AddBindStudentFragment or AddBindParentFragment after linking. -1 is used
            // when the extra is missing.
            int result = data.getIntExtra("result", -1);
            if (result == 0) {
                Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from AddBindActivity refreshes the list with any
        // newly bound student.
        loadUserList();
    }
}
