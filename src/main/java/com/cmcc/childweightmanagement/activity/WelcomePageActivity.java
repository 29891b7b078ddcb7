package com.cmcc.childweightmanagement.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.adapter.WelcomePagerAdapter;
import com.cmcc.childweightmanagement.base.BaseActivity;

/**
 * First run: three welcome pages, then the declaration page that leads to login.
 */
public class WelcomePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // The adapter's enter button finishes the pager's context, so the pager lives in this activity.
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new WelcomePagerAdapter());
    }
}
