/*
 * Runs a two-page binding flow inside one activity: the student page shows first, and
 * showParentStep moves to the parent page. setStudent stores a student for later reading through
 * getStudent. getParentInfo returns the parent info read from the launching intent. Both pages are
 * created once in onCreate and kept in a list. switchPage hides the current page and shows the
 * target rather than replacing it. The back button steps back one page, or finishes the activity
 * from the student page.
 */
package com.cmcc.childweightmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.base.BaseFragmentActivity;
import com.cmcc.childweightmanagement.bean.Student;
import com.cmcc.childweightmanagement.bean.UserInfo;
import com.cmcc.childweightmanagement.fragment.AddBindParentFragment;
import com.cmcc.childweightmanagement.fragment.AddBindStudentFragment;
import com.cmcc.childweightmanagement.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class AddBindActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Step values are indexes into fragments, so they must match the order in initFragments().
     */
    private static int STEP_STUDENT = 0;
    private static int STEP_PARENT = 1;
    /**
     * Index of the page on screen; onClick reads it to decide between stepping back and finishing.
     */
    private int currentIndex = STEP_STUDENT;

    /**
     * Stays null until setStudent is called.
     */
    private Student student;
    private UserInfo parentInfo;

    private List<BaseFragment> fragments;
    /**
     * Null until the first switch, so the first switchFragment call neither hides nor logs an
     * exit.
     */
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bind);
        // fragments must exist before switchPage() reads it.
        initFragments();
        loadParentInfo();
        //默认显示学生页面
        switchPage(currentIndex);
        UiUtils.setStatusBarColor(this,getResources().getColor(R.color.basic_green));
    }

    /**
     * A different fragment gets one transaction that hides the old page, adds the new one if
     * needed and shows it. The same fragment gets no transaction, only onReady.
     */
    private void switchFragment(BaseFragment addbindFragment) {
        if (addbindFragment != currentFragment){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);

            if (currentFragment != null){
                transaction.hide(currentFragment);
            }
            if (!addbindFragment.isAdded()){
                // Each page is tagged with its class name, so the two pages get distinct tags.
                transaction.add(R.id.container, addbindFragment, addbindFragment.getClass().getName());
            }
            transaction.show(addbindFragment);
            transaction.commit();
            // Runs the commit at once, so logExit and logEnter below fire after the page change
            // has really happened.
            fragmentManager.executePendingTransactions();

            if (currentFragment != null){
                currentFragment.logExit();
            }
            addbindFragment.logEnter();
        }else {
            addbindFragment.onReady();
        }
        currentFragment = addbindFragment;
    }

    private void switchPage(int index){
        currentIndex = index;
        BaseFragment fragment = fragments.get(index);
        switchFragment(fragment);
    }

    private void initFragments(){
        fragments = new ArrayList<BaseFragment>();
        fragments.add(new AddBindStudentFragment());
        fragments.add(new AddBindParentFragment());
        reuseRestoredFragments(fragments);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    private void loadParentInfo(){
        Intent intent =getIntent();
        // Stays null when the intent carries no "parentInfo" extra.
        parentInfo = intent.getParcelableExtra("parentInfo");

    }

    /**
     * 保存学生信息
     */
    public void setStudent(Student student){
        this.student = student;
    }

    /**
     * 显示家长信息页面
     */
    public void showParentStep(){
        switchPage(STEP_PARENT);
    }

    /**
     * 返回家长信息
     */
    public UserInfo getParentInfo(){
        return parentInfo;
    }

    /**
     * 返回学生信息
     */
    public Student getStudent(){
        return student;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                // Example: on the parent page (index 1) back goes to page 1 - 1 = 0; on page 0 the
                // activity closes.
                if (currentIndex == STEP_STUDENT){
                    finish();
                }else {
                    switchPage(currentIndex - 1);
                }
                break;
        }
    }
}
