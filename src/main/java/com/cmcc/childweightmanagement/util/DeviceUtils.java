package com.cmcc.childweightmanagement.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.cmcc.childweightmanagement.net.NetworkUtil;

/**
 * Device and app facts. init must be called first with the application (Application.onCreate).
 */
public class DeviceUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The installed versionCode, or 0 if the package cannot be read.
     */
    public static int getVersionCode() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * True for a large or extra-large screen.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Volume keys drive the music stream on phones, as in IOCFragmentActivity.
     */
    public static boolean shouldHandleVolumeKeys(Context context) {
        return !isTablet(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
