package com.cmcc.childweightmanagement.fragment;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.childweightmanagement.activity.AddBindActivity;
import com.cmcc.childweightmanagement.bean.Student;
import com.cmcc.childweightmanagement.bean.UserInfo;
import com.cmcc.childweightmanagement.fragment.parent.RegisterParentFragment;
import com.cmcc.childweightmanagement.util.AppPreferences;

/**
 * Parent step of AddBindActivity: the form and checks of the registration parent step, bound with
 * the host's student and the logged-in phone. A successful bind closes the activity with result 0.
 */
public class AddBindParentFragment extends RegisterParentFragment {

    @Override
    protected Student getStudent() {
        return ((AddBindActivity) getActivity()).getStudent();
    }

    @Override
    protected String getUserPhone() {
        return AppPreferences.getInstance(getContext()).getUserPhone();
    }

    @Override
    protected void onBound(UserInfo info, Student student) {
        Intent intent = new Intent();
        // result 0 is what ChangeRoleFragment.onActivityResult reads as a successful bind.
        intent.putExtra("result", 0);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
