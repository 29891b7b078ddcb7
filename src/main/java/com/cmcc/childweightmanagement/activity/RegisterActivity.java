/*
 * Runs a two-step registration, student first and then parent, by showing one of two fragments in
 * a single container with slide animations. The steps share data through this activity: the
 * student step can store its result with setStudent and move on with goToParentStep. The parent
 * step can read that student, plus the phone and parent info taken from the launching Intent.
 */
package com.cmcc.childweightmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.base.BaseFragmentActivity;
import com.cmcc.childweightmanagement.bean.Student;
import com.cmcc.childweightmanagement.bean.UserInfo;
import com.cmcc.childweightmanagement.fragment.parent.RegisterParentFragment;
import com.cmcc.childweightmanagement.fragment.parent.RegisterStudentFragment;
import com.cmcc.childweightmanagement.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseFragmentActivity {
    /**
     * These indexes are positions in fragments and must match the add order in initFragments.
     */
    private static int STEP_STUDENT = 0;
    private static int STEP_PARENT = 1;
    private List<BaseFragment> fragments;
    private BaseFragment currentFragment;
    private int currentStep = STEP_STUDENT;
    private Student student;
    private String userPhone = "";
    private UserInfo parentInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initFragments();
        // The Intent is read before the first step is shown, so the getters are filled by then.
        readIntent();
        goToStep(currentStep);

        UiUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
    }

    private void initFragments() {

        fragments = new ArrayList<>();
        fragments.add(new RegisterStudentFragment());
        fragments.add(new RegisterParentFragment());
        reuseRestoredFragments(fragments);
    }

    /**
     * Works like the tab switch in MainActivity but never changes arguments. Showing the fragment
     * already visible only calls its onReady.
     */
    private void showFragment(BaseFragment fragment) {

        if (fragment != currentFragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_right,
            R.anim.out_to_left);

            if (currentFragment != null) {
                ft.hide(currentFragment);
            }

            if (!fragment.isAdded()) {
                ft.add(R.id.container, fragment, fragment.getClass().getName());
            }

            ft.show(fragment);
            ft.commit();

            // Runs the commit at once so the fragment is shown before logExit and logEnter.
            fm.executePendingTransactions();

            if (currentFragment != null) {
                currentFragment.logExit();
            }
            fragment.logEnter();
        } else {
            fragment.onReady();
        }
        currentFragment = fragment;
    }

    private void goToStep(int pos) {
        currentStep = pos;
        showFragment(fragments.get(pos));
    }

    private void readIntent() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing, which replaces the empty-string
        // default.
        userPhone = intent.getStringExtra("userPhone");
        parentInfo = intent.getParcelableExtra("parentInfo");
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    /**
     * Moves forward only to the parent step; no method here goes back to the student step.
     */
    public void goToParentStep() {
        goToStep(STEP_PARENT);
    }

    public Student getStudent() {
        return student;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public UserInfo getParentInfo() {
        return parentInfo;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
