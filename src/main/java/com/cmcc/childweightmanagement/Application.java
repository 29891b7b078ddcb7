/*
 * Keeps a list of the app's open activities and, at startup, sets up push messaging in debug mode,
 * the device helper, the stored application context and the crash handler. addActivity and
 * removeActivity guard the list by locking on the application object, and onTerminate empties it.
 */
package com.cmcc.childweightmanagement;

import android.app.Activity;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.cmcc.childweightmanagement.base.BaseApplication;
import com.cmcc.childweightmanagement.util.CrashHandler;
import com.cmcc.childweightmanagement.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class Application extends BaseApplication {
    // 上下文
    public Context appContext = null;
    /**
     * Holds each registered activity once, in the order added.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    //add one activity
    @Override
    public void addActivity(Activity activity) {
        // Locks on the application itself so concurrent add and remove calls do not interleave on
        // the list.
        synchronized (this) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    //remove one activity
    @Override
    public void removeActivity(Activity activity) {
        synchronized (this) {
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
        }
    }

    private void initAppState() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        DeviceUtils.init(this);
        // 初始化上下文
        this.appContext = getApplicationContext();
        initAppState();
        CrashHandler.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        activities.clear();
        activities = null;
    }

}
