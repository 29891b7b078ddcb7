/*
 * Runs login as two pages in one full-screen, untitled activity: verification first, then role
 * choice. setUserList stores the accounts found and moves to the role page. getUserList hands that
 * list back. Both pages are created once and kept in a list, and switchPage fades between them by
 * hiding and showing rather than replacing, so each keeps its state.
 */
package com.cmcc.childweightmanagement.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.base.BaseFragmentActivity;
import com.cmcc.childweightmanagement.bean.UserInfo;
import com.cmcc.childweightmanagement.fragment.LoginRoleFragment;
import com.cmcc.childweightmanagement.fragment.LoginVerifyFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseFragmentActivity  {

    /**
     * Step values are indexes into fragments and must match the order in initFragments().
     */
    private static int STEP_VERIFY = 0;
    private static int STEP_ROLE = 1;
    /**
     * Index of the page on screen, updated by every switchPage call.
     */
    private int currentIndex = STEP_VERIFY;

    private List<BaseFragment> fragments;
    /**
     * Null until the first switch, so the first page is shown without hiding or logging an exit.
     */
    private BaseFragment currentFragment;

    // 用户信息，需要选择用户身份
    private List<UserInfo> userList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order must
        // stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // fragments must exist before switchPage() reads it.
        initFragments();
        switchPage(currentIndex);
    }

    /**
     * Same pattern as the bind flow, with fades. A different fragment is hidden and shown in one
     * transaction. The current fragment only gets onReady.
     */
    private void switchFragment(BaseFragment loginFragment) {
        if (loginFragment != currentFragment){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

            if (currentFragment != null){
                transaction.hide(currentFragment);
            }
            if (!loginFragment.isAdded()){
                transaction.add(R.id.container, loginFragment, loginFragment.getClass().getName());
            }
            transaction.show(loginFragment);
            transaction.commit();
            // Runs the commit at once, so the exit and enter logs follow the visible change.
            fragmentManager.executePendingTransactions();

            if (currentFragment != null){
                currentFragment.logExit();
            }
            loginFragment.logEnter();
        }else {
            loginFragment.onReady();
        }
        currentFragment = loginFragment;
    }

    private void switchPage(int index){
        currentIndex = index;
        BaseFragment fragment = fragments.get(index);
        switchFragment(fragment);
    }

    private void initFragments(){
        fragments = new ArrayList<BaseFragment>();
        fragments.add(new LoginVerifyFragment());
        fragments.add(new LoginRoleFragment());
        reuseRestoredFragments(fragments);
    }

    /**
     * Calling this again while the role page is showing reaches the same fragment, so it gets
     * onReady instead of a new transaction.
     */
    public void setUserList(List<UserInfo> userList) {
        this.userList = userList;
        switchPage(STEP_ROLE);
    }

    public List<UserInfo> getUserList() {
        return userList;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
