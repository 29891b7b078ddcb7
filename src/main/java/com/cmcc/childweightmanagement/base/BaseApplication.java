/*
 * Application that holds the list of live activities, which the base activities fill and empty
 * through addActivity and removeActivity as their lifecycles run.
 */
package com.cmcc.childweightmanagement.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Application基类
 */
public class BaseApplication extends Application {

	/** 初始化标志 */
	private boolean initialized = false;
	/** activity集合 */
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * <pre>
	 * 添加activity
	 *         
	 * @param activity
	 * void
	 * </pre>
	 */
	public void addActivity(Activity activity) {
		// Locking on the application keeps concurrent adds and removes from interleaving, and the
		// contains check stores each activity at most once.
		synchronized (this) {
			if (!activities.contains(activity)) {
				activities.add(activity);
			}
		}
	}

	/**
	 * <pre>
	 * 移除activity
	 *         
	 * @param activity
	 * void
	 * </pre>
	 */
	public void removeActivity(Activity activity) {
		// Removing an activity that is not listed changes nothing, so repeated removal calls are
		// tolerated.
		synchronized (this) {
			if (activities.contains(activity)) {
				activities.remove(activity);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/** {@inheritDoc} */
	@Override
	public void onTerminate() {
		super.onTerminate();
		activities.clear();
		activities = null;
	}
}
