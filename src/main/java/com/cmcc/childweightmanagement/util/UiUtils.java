/*
 * Looks up drawable and string resources by name, and tints the status bar on systems that set the
 * ro.miui.ui.version.name property. setStatusBarColor chains the other helpers. getSystemProperty
 * reads that property through reflection, setTranslucentStatus makes the status bar translucent, a
 * SystemBarTintManager paints the color, and setMiuiDarkStatusBar sets the vendor dark-text flag
 * through reflection.
 */
package com.cmcc.childweightmanagement.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 界面UI工具类
 * 
 */
public class UiUtils {

	/**
	 * 根据资源名称获取图片资源ID
	 * 
	 */
	public static int getDrawableId(Context context, String imgName) {
		int resId = 0;
		// getIdentifier returns 0 when no drawable has that name, so 0 means not found.
		resId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
		return resId;
	}

	/**
	 * 通过资源名称获取字符串并且替换参数占位符
	 * 
	 */
	public static String getStringResource(Context context, String resName, String placeholder) {
		String msgText = null;
		int resId = -1;
		resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
		// getIdentifier yields 0 for an unknown name, in which case the method returns null;
		// otherwise placeholder fills the resource's first format argument.
		if (resId > 0) {
			msgText = context.getString(resId , placeholder);
		}

		return msgText;
	}

	/**
	 * 设置Android 系统状态栏颜色-仅<b> MIUI（Android 4.4+）</b> 系统可用
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setStatusBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}

		String miuiNumber = getSystemProperty(activity, "ro.miui.ui.version.name");

		Logger.debug("ro.miui.ui.version.name: " + miuiNumber);
		// Stops when the property is null or empty, which is also the result when the reflective
		// read fails.
		if (TextUtils.isEmpty(miuiNumber)) {
			return;
		}

		// 设置状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(activity, true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(color); // 设置状态栏颜色

		setMiuiDarkStatusBar(true, activity); // 设置miui为黑色，弱色
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit and keeps the window's other flags.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private static void setMiuiDarkStatusBar(boolean blackText, Activity activity) {
		Class<? extends Window> clazz = activity.getWindow().getClass();
		try {
			int darkModeFlag = 0;
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			// setExtraFlags takes a value and a mask, so passing darkModeFlag as the mask with
			// either darkModeFlag or 0 as the value changes only that one flag.
			extraFlagField.invoke(activity.getWindow(), blackText ? darkModeFlag : 0, darkModeFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getSystemProperty(Context ctx, String key) {
		String systemProperty = null;
		try {
			@SuppressWarnings("rawtypes")
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method getMethod = systemPropertiesClass.getDeclaredMethod("get", new Class[] { String.class });
			// get is a static method, so invoke ignores the receiver argument; any failure leaves
			// the result null.
			systemProperty = (String) getMethod.invoke(systemPropertiesClass, new Object[] { key });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return systemProperty;
	}
}
