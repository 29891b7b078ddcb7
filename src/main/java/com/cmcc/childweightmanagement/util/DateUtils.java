package com.cmcc.childweightmanagement.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatters use the device default locale. The lint warning for that is suppressed.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
	/**
	 * 格式化时间
	 * 
	 * @param time
	 *            时间
	 * @param style
	 *            格式(eg:yyyy-MM-dd HH:mm:ss)
	 */
	public static String formatTime(long time, String style) {
		// Zero means "no time" and gives an empty string, not the epoch.
		if (time != 0) {
			SimpleDateFormat formatter = new SimpleDateFormat(style);
			return formatter.format(new Date(time));
		} else
			return "";
	}

	/**
	 * 时间转换(字符串-->Date)
	 * 
	 * @param dtmString
	 *            日期字符串
	 * @param style
	 *            格式类型(eg:yyyy-MM-dd HH:mm:ss)
	 * @return Date对象
	 */
	public static Date parseDate(String dtmString, String style) {
		Date d = null;
		// Both empty input and unparseable text return null.
		if (StringUtils.isEmpty(dtmString))
			return d;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(style);
			d = formatter.parse(dtmString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

}
