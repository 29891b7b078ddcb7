package com.cmcc.childweightmanagement.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions by request code: 4 = camera, 7 = read and write external storage. Requests go
 * through the Activity, so the result comes back to its onRequestPermissionsResult.
 */
public class PermissionUtils {

    public static final int CODE_CAMERA = 4;
    public static final int CODE_STORAGE = 7;

    public interface PermissionCallback {
        void onGranted(int requestCode);
    }

    private static String[] getPermissions(int requestCode) {
        if (requestCode == CODE_CAMERA) {
            return new String[]{Manifest.permission.CAMERA};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Calls back at once when every permission of the code is granted, otherwise asks for them.
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        String[] permissions = getPermissions(requestCode);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        callback.onGranted(requestCode);
    }

    /**
     * Calls back when every asked permission was granted; a denial calls nothing.
     */
    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                              PermissionCallback callback) {
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        callback.onGranted(requestCode);
    }
}
