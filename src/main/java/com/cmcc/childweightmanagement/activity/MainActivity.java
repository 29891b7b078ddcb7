/*
 * Hosts a bottom bar of four tab fragments and a pop-up panel of quick-entry buttons. initViews
 * builds the fragment list by user type: "parent" gets its own health fragment, the add tab and a
 * log upload, and any other type gets the standard set. selectTab and showQuickEntry hide the
 * current fragment and show or add the target in one committed transaction, then record it in
 * currentFragment. onCreate also asks the server for a minimum version. Back closes an open panel
 * first; otherwise two presses within 2000 ms exit.
 */
package com.cmcc.childweightmanagement.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.base.BaseFragment;
import com.cmcc.childweightmanagement.base.BaseFragmentActivity;
import com.cmcc.childweightmanagement.fragment.TabClassFragment;
import com.cmcc.childweightmanagement.fragment.TabHealthFragment;
import com.cmcc.childweightmanagement.fragment.TabResourceFragment;
import com.cmcc.childweightmanagement.fragment.TabSettingFragment;
import com.cmcc.childweightmanagement.fragment.TrainingFragment;
import com.cmcc.childweightmanagement.fragment.parent.QuestionnaireListFragment;
import com.cmcc.childweightmanagement.fragment.parent.TabHealthParentsFragment;
import com.cmcc.childweightmanagement.net.ApiRequest;
import com.cmcc.childweightmanagement.net.HttpCallback;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.DeviceUtils;
import com.cmcc.childweightmanagement.util.ResponseParser;
import com.cmcc.childweightmanagement.util.UiUtils;
import com.cmcc.childweightmanagement.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * These indexes are positions in fragments, so they must match the add order in initViews:
     * health, resource, class, setting.
     */
    private static int TAB_HEALTH_INDEX = 0;
    private static int TAB_RESOURCE_INDEX = 1;
    private static int TAB_CLASS_INDEX = 2;
    private static int TAB_SETTING_INDEX = 3;
    /**
     * Filled once in initViews; the four fragments are kept for the activity's life and are hidden
     * and shown rather than replaced.
     */
    private List<BaseFragment> fragments;
    /**
     * The fragment now visible, null before the first selectTab; both switch paths compare against
     * it to decide whether a transaction is needed.
     */
    private BaseFragment currentFragment;
    private TextView tabHealthView;
    private TextView tabResourceView;
    private TextView tabClassView;
    private TextView tabSettingView;
    private FrameLayout addTabLayout;
    private ImageView addImage;
    private FrameLayout panelLayout;
    private ImageView questionnaireButton;
    private ImageView homeworkButton;
    private ImageView trainButton;
    private AppPreferences userSettings;

    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show it.
     */
    private long lastBackTime = 0;
    /**
     * Starts at the health tab, matching the selected state set in onCreate.
     */
    private int currentTab = 0;

    private Animation panelButtonInAnim;
    private Animation panelButtonOutAnim;
    private Animation rotateAddTabAnim;
    private Animation rotateCloseTabAnim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be set before initViews, which reads the user type from it.
        userSettings = AppPreferences.getInstance(this);
        initViews();
        initAnimations();
        UiUtils.setStatusBarColor(this, getResources().getColor(R.color.white));

        // Tab highlighting is set by hand here and in onClick; selectTab only switches fragments,
        // so both must be changed together.
        tabHealthView.setSelected(true);
        tabResourceView.setSelected(false);
        tabClassView.setSelected(false);
        tabSettingView.setSelected(false);
        selectTab(currentTab);

        checkUpdate();
    }

    /**
     * Switching to a different fragment hides the old one, adds the new one if needed, shows it,
     * then logs exit and enter; re-selecting the visible fragment only calls its onReady.
     */
    private void showFragment(BaseFragment fragment) {

        if (fragment != currentFragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in,
            R.anim.fade_out);

            if (currentFragment != null) {
                ft.hide(currentFragment);
            }

            // A fragment is added only the first time, under its class name as tag; later it is
            // just shown again, so its views and state survive tab switches.
            if (!fragment.isAdded()) {
                ft.add(R.id.container, fragment, fragment.getClass().getName());
            }
            // Drops any arguments, such as the isQuickEntry flag that showQuickEntry sets, before
            // a normal tab switch.
            fragment.setArguments(null);  // set any argument
            ft.show(fragment);
            ft.commit();

            // Runs the commit at once so the new fragment is already shown when logExit and
            // logEnter are called.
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

    /**
     * The index must be 0 to 3; it is passed straight to fragments.get.
     */
    private void selectTab(int tab) {

        currentTab = tab;
        showFragment(fragments.get(tab));

    }

    private void initViews() {
        tabHealthView = (TextView) findViewById(R.id.tab_health);
        tabResourceView = (TextView) findViewById(R.id.tab_resource);
        tabClassView = (TextView) findViewById(R.id.tab_class);
        tabSettingView = (TextView) findViewById(R.id.tab_setting);
        addTabLayout = (FrameLayout) findViewById(R.id.tab_add);

        addImage = (ImageView) findViewById(R.id.image_add);
        panelLayout = (FrameLayout) findViewById(R.id.layout_panel);
        questionnaireButton = (ImageView) findViewById(R.id.btn_panel_questionnaire);
        homeworkButton = (ImageView) findViewById(R.id.btn_panel_homework);
        trainButton = (ImageView) findViewById(R.id.btn_panel_train);

        tabHealthView.setOnClickListener(this);
        tabResourceView.setOnClickListener(this);
        tabClassView.setOnClickListener(this);
        tabSettingView.setOnClickListener(this);
        addTabLayout.setOnClickListener(this);
        panelLayout.setOnClickListener(this);
        questionnaireButton.setOnClickListener(this);
        homeworkButton.setOnClickListener(this);
        trainButton.setOnClickListener(this);

        fragments = new ArrayList<>();
        // A null user type would throw here; only the exact string "parent" selects the parent
        // set.
        if (userSettings.getUserType().equals("parent")) {
            addTabLayout.setVisibility(View.VISIBLE);
            fragments.add(new TabHealthParentsFragment());
            fragments.add(new TabResourceFragment());
            fragments.add(new TabClassFragment());
            fragments.add(new TabSettingFragment());
            // The log upload starts during view setup, so it runs once each time the activity is
            // created.
            syncParentInfo();
        } else {
            addTabLayout.setVisibility(View.GONE);
            fragments.add(new TabHealthFragment());
            fragments.add(new TabResourceFragment());
            fragments.add(new TabClassFragment());
            fragments.add(new TabSettingFragment());
        }
        reuseRestoredFragments(fragments);
    }

    private void initAnimations() {
        panelButtonInAnim = AnimationUtils.loadAnimation(this, R.anim.panel_button_in);
        panelButtonOutAnim = AnimationUtils.loadAnimation(this, R.anim.panel_button_out);
        rotateAddTabAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_add_tab);
        rotateCloseTabAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_close_tab);
    }

    /**
     * Shows the class tab like showFragment but always sets isQuickEntry true in its arguments. If
     * the class tab is already visible, it only replaces the arguments and calls logEnter, not
     * onReady.
     */
    private void showQuickEntry() {

        // currentTab is set here directly because selectTab would go through showFragment, which
        // clears the arguments.
        currentTab = TAB_CLASS_INDEX;
        BaseFragment fragment = fragments.get(currentTab);
        if (fragment != currentFragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

            if (currentFragment != null) {
                ft.hide(currentFragment);
            }

            if (!fragment.isAdded()) {
                ft.add(R.id.container, fragment, fragment.getClass().getName());
            }
            Bundle args = new Bundle();
            args.putBoolean("isQuickEntry", true);
            fragment.setArguments(args);  // set any argument
            ft.show(fragment);
            ft.commit();

            fm.executePendingTransactions();
            if (currentFragment != null) {
                currentFragment.logExit();
            }
            fragment.logEnter();
        } else {
            Bundle args = new Bundle();
            args.putBoolean("isQuickEntry", true);
            fragment.setArguments(args);  // set any argument
            fragment.logEnter();
        }
        currentFragment = fragment;
    }

    /**
     * Makes the panel visible and starts the in-animation on all three buttons, sharing one
     * Animation object, while rotating the add icon.
     */
    private void showPanel() {

        panelLayout.setVisibility(View.VISIBLE);
        questionnaireButton.startAnimation(panelButtonInAnim);
        homeworkButton.startAnimation(panelButtonInAnim);
        trainButton.startAnimation(panelButtonInAnim);
        addImage.startAnimation(rotateAddTabAnim);
    }

    /**
     * Hides the panel at once after starting the close rotation on the add icon.
     */
    private void hidePanel() {

        addImage.startAnimation(rotateCloseTabAnim);
        panelLayout.setVisibility(View.GONE);

    }

    /**
     * Sends the stored questionnaire, article, weight, homework and evaluation logs. They are cleared only when
     * resultCode is 1. On failure or any other code they stay and are sent again the next time
     * MainActivity is created.
     */
    private void syncParentInfo() {
        if (userSettings.getUserType().equals("parent")) {
            ApiRequest.addLog(this, userSettings.getUserId(), userSettings.getUserPhone(), userSettings.getStudentMark(), userSettings.getStudentName(),
                    userSettings.getLogQuestionnaire(), userSettings.getLogArticle(), userSettings.getLogWeight(), userSettings.getLogHomework(), userSettings.getLogEvaluation(),
                    new HttpCallback.ResultCallback<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String response) {
                            Map<String, Object> result = ResponseParser.parseMessage(response);
                            // The parsed map must hold an Integer under resultCode, or the
                            // unboxing cast throws.
                            int resultCode = (int) result.get("resultCode");
                            if (resultCode == 1) {
                                userSettings.clearLogs();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                        }
                    });
        }
    }

    /**
     * Asks the server for the lowest allowed version code. Example: versionLimit 12 with installed
     * code 10 shows the dialog, while 10 or less shows nothing. A failure or a resultCode other
     * than 1 is ignored.
     */
    private void checkUpdate() {
        ApiRequest.checkAppVersion(getFragmentActivity(), userSettings.getUserId(), userSettings.getUserPhone(), new HttpCallback.ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Map<String, Object> versionLimitMap = ResponseParser.parseVersionLimit(response);
                int resultCode = (int) versionLimitMap.get("resultCode");
                if (resultCode == 1) {
                    int versionLimit = (int) versionLimitMap.get("versionLimit");
                    if (versionLimit > DeviceUtils.getVersionCode()) {
                        showUpdateDialog();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void showUpdateDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(getFragmentActivity());
        builder.setTitle(R.string.title_alert);
        builder.setMessage(R.string.update_alert);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens this app's own page through a market URI, using the package name at run
                // time.
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                // Without a matching activity startActivity would throw, so a toast is shown
                // instead.
                if (intent.resolveActivity(getPackageManager()) != null) { //可以接收
                    startActivity(intent);
                } else { //没有应用市场
                    Toast.makeText(getFragmentActivity(), R.string.no_app_store, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Back never reaches super.onKeyDown; the panel check or the double-press rule handles it, and
     * other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (panelLayout.getVisibility() == View.VISIBLE) {
                hidePanel();
            } else {
                exitOnBack();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Example: with lastBackTime 0, a press at 10000 ms shows the toast and stores 10000. A press
     * at 11500 is 1500 ms later, within 2000, so it finishes and ends the process. A press at
     * 12500 would show the toast again.
     */
    public void exitOnBack() {

        if (System.currentTimeMillis() - lastBackTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_health:
                tabHealthView.setSelected(true);
                tabResourceView.setSelected(false);
                tabClassView.setSelected(false);
                tabSettingView.setSelected(false);
                selectTab(TAB_HEALTH_INDEX);
                break;
            case R.id.tab_resource:
                tabHealthView.setSelected(false);
                tabResourceView.setSelected(true);
                tabClassView.setSelected(false);
                tabSettingView.setSelected(false);
                selectTab(TAB_RESOURCE_INDEX);
                break;
            case R.id.tab_class:
                tabHealthView.setSelected(false);
                tabResourceView.setSelected(false);
                tabClassView.setSelected(true);
                tabSettingView.setSelected(false);
                selectTab(TAB_CLASS_INDEX);
                break;
            case R.id.tab_setting:
                tabHealthView.setSelected(false);
                tabResourceView.setSelected(false);
                tabClassView.setSelected(false);
                tabSettingView.setSelected(true);
                selectTab(TAB_SETTING_INDEX);
                break;
            // This tab is visible only for parents, so the panel opens only for them.
            case R.id.tab_add:
                showPanel();
                break;

            case R.id.layout_panel:
                hidePanel();
                break;
            case R.id.btn_panel_questionnaire:
                // The questionnaire list opens in a separate host activity with isQuickEntry set,
                // instead of as a tab here.
                Bundle args = new Bundle();
                args.putBoolean("isQuickEntry", true);
                IOCFragmentActivity.startFragmentByClass(this, QuestionnaireListFragment.class, args);
                hidePanel();
                break;
            case R.id.btn_panel_homework:
                // Homework highlights the class tab by hand, since showQuickEntry does not touch
                // the tab views.
                tabHealthView.setSelected(false);
                tabResourceView.setSelected(false);
                tabClassView.setSelected(true);
                tabSettingView.setSelected(false);
                showQuickEntry();
                hidePanel();
                break;
            case R.id.btn_panel_train:
                // Training opens in a separate host activity with no arguments.
                IOCFragmentActivity.startFragmentByClass(getFragmentActivity(), TrainingFragment.class, null);
                hidePanel();
                break;
        }
    }
}
