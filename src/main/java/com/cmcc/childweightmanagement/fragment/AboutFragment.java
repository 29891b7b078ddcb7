/*
 * Shows the about screen, with its back button and title declared through Options, and fills the
 * version line from the package manager once the layout exists.
 */
package com.cmcc.childweightmanagement.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.annotation.Options;

@Options(leftText = R.string.back, titleText = R.string.about)
public class AboutFragment extends IOCFragment {

    /** Shows the installed version; the layout names the app. */
    private void showVersion() {
        TextView versionView = (TextView) findView(R.id.tv_version);
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            // The about_version resource is a format string, and getString puts the installed
            // versionName into it.
            versionView.setText(getString(R.string.about_version, info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // Not reached: the app's own package is always installed.
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because showVersion's findView looks up tv_version
        // inside it.
        setLayout(R.layout.fragment_about);
        showVersion();
    }
}
