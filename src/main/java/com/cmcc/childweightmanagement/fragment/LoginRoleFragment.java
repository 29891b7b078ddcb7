/*
 * Lets the user pick one of the accounts returned at login. It lists the users held by the host
 * LoginActivity. A tap saves that user to the AppPreferences session and sets or clears the JPush
 * alias depending on the user's type. It then opens MainActivity and finishes the login screen.
 * The host must be a LoginActivity, because the list is read through that cast.
 */
package com.cmcc.childweightmanagement.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.activity.LoginActivity;
import com.cmcc.childweightmanagement.activity.MainActivity;
import com.cmcc.childweightmanagement.adapter.UserRoleAdapter;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.bean.UserInfo;
import com.cmcc.childweightmanagement.util.AppPreferences;

public class LoginRoleFragment extends BaseFragment {

    private Context context;
    private AppPreferences session;

    private void initRoleList() {
        ListView roleListView = (ListView) findView(R.id.listview);
        final UserRoleAdapter adapter = new UserRoleAdapter(getActivity());
        adapter.setUsers(((LoginActivity) getActivity()).getUserList());
        roleListView.setAdapter(adapter);
        roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo user = adapter.getUser(position);
                session.saveUserInfo(user);
                // A "parent" user has their student saved and gets a push alias of user id, "_"
                // and student mark, so id 42 with mark S7 gives "42_S7". Every other type clears
                // the saved student and deletes the alias.
                if (user.getType().equals("parent")) {
                    session.saveStudent(user.getStudent());
                    // 设置JPush别名
                    JPushInterface.setAlias(context, 111, user.getId() + "_" + user.getStudent().getStudentmark());
                } else {
                    session.clearStudent();
                    //清除设置JPush别名
                    JPushInterface.deleteAlias(getContext(), 111);
                }
                enterMainActivity();
            }
        });
    }

    private void enterMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen so Back from MainActivity does not return to it; the
        // transition set after it slides the new screen in from the right.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void logEnter() {
        super.logEnter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_login_role);
        // context and session are set before initRoleList because its click handler uses both.
        context = getActivity();
        session = AppPreferences.getInstance(context);
        initRoleList();
    }

    @Override
    public void logExit() {
        super.logExit();
    }
}
