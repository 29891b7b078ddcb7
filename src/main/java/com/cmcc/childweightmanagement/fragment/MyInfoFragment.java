/*
 * Shows the logged-in user's profile from the AppPreferences session, with rows chosen by user
 * type. "class" users get name, region, school and class; "school" users get name, region and
 * school; any other type gets name and region only. Region, school and class are taken in that
 * order from the org name split on single spaces.
 */
package com.cmcc.childweightmanagement.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.annotation.Options;
import com.cmcc.childweightmanagement.util.AppPreferences;

@Options(leftText = R.string.back, titleText = R.string.my_info)
public class MyInfoFragment extends IOCFragment {

    private AppPreferences session;
    private TextView titleView;
    private TextView nameView;
    private TextView regionView;
    private TextView schoolView;
    private TextView classView;

    private void initInfo() {
        titleView = (TextView) findView(R.id.tv_title);
        nameView = (TextView) findView(R.id.tv_name);
        regionView = (TextView) findView(R.id.tv_region);
        schoolView = (TextView) findView(R.id.tv_school);
        classView = (TextView) findView(R.id.tv_class);
        // For example, "North Central 3A" splits into ["North", "Central", "3A"]; a "class" user
        // needs at least three parts and a "school" user at least two.
        String[] parts = session.getUserOrgName().split(" ");
        if (session.getUserType().equals("class")) {
            titleView.setText(getString(R.string.teacher_notice));
            nameView.setText(getString(R.string.name) + " : " + session.getUserName());
            regionView.setText(getString(R.string.region) + " : " + parts[0]);
            schoolView.setText(getString(R.string.school) + " : " + parts[1]);
            classView.setText(getString(R.string.class_c) + " : " + parts[2]);
        } else if (session.getUserType().equals("school")) {
            titleView.setText(getString(R.string.admin_school_info));
            nameView.setText(getString(R.string.name) + " : " + session.getUserName());
            regionView.setText(getString(R.string.region) + " : " + parts[0]);
            schoolView.setText(getString(R.string.school) + " : " + parts[1]);
            // Unused rows are set to GONE so they take no space in the layout.
            classView.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.admin_region_info));
            nameView.setText(getString(R.string.name) + " : " + session.getUserName());
            regionView.setText(getString(R.string.region) + " : " + parts[0]);
            schoolView.setVisibility(View.GONE);
            classView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_my_info);
        // The session must be set before initInfo, which reads every displayed value from it.
        session = AppPreferences.getInstance(getContext());
        initInfo();
    }
}
