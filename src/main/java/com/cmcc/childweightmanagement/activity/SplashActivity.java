package com.cmcc.childweightmanagement.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.base.BaseActivity;
import com.cmcc.childweightmanagement.util.AppPreferences;
import com.cmcc.childweightmanagement.util.StringUtils;

/**
 * Shows the splash for one second, then routes to welcome, login or main and finishes itself.
 */
public class SplashActivity extends BaseActivity {
    private static Handler handler = new Handler();
    private Context context;
    private AppPreferences userSettings;
    private long delayMillis = 1000;
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // A missing user id, phone or user type goes to welcome. A parent without a student id
            // goes to login. Everything else goes to main, which relies on the user type being
            // non-empty.
            if (StringUtils.isEmpty(userSettings.getUserId())
                    || StringUtils.isEmpty(userSettings.getUserPhone()) || StringUtils.isEmpty(userSettings.getUserType())) {
                goToWelcome();
            } else {
                if (userSettings.getUserType().equals("parent") && StringUtils.isEmpty(userSettings.getStudentMark())) {
                    goToLogin();
                } else {
                    goToMain();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        userSettings = AppPreferences.getInstance(this);
        context = this;
        init();

        // The routing check runs once, 1000 ms after creation, unless the splash is destroyed first.
        handler.postDelayed(checkRunnable, delayMillis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving within the second, or a re-creation, routes nothing from this instance.
        handler.removeCallbacks(checkRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void init() {

    }

    private void goToMain() {
        // Finishing right after start keeps back from returning to the splash.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.in_from_right,
        R.anim.out_to_left);
    }

    private void goToWelcome() {
        startActivity(new Intent(this, WelcomePageActivity.class));
        finish();
        overridePendingTransition(R.anim.in_from_right,
        R.anim.out_to_left);
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.in_from_right,
        R.anim.out_to_left);
    }

}
