/*
 * Installs a process-wide handler for uncaught exceptions that writes a plain-text crash report to
 * a timestamped .log file. The report holds the stack traces, the app version and every declared
 * field of Build. install must run first, because it stores the application context and the
 * previous default handler in static fields that the report writer and uncaughtException read
 * later. On an uncaught throwable, uncaughtException asks handleException to save the report. The
 * process then exits with status 0, unless saving failed and a previous handler exists, in which
 * case that handler receives the exception instead.
 */
package com.cmcc.childweightmanagement.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕获应用程序错误日志<br>  
 * 当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.<br>
 */
public class CrashHandler implements UncaughtExceptionHandler {
	/** singleton. */
	private static CrashHandler instance=null;

	/** context. */
	private static Context context;

	/** the default exception handler provided by system. */
	private static UncaughtExceptionHandler defaultHandler=null;

	/** 
	 * constructor. 
	 * <p>Note: use the static method {@link #install(Context) } to install
	 * this CrashHandler</p> 
	 * @see #install(Context)
	 */
	private CrashHandler() {
		super();
	}
	/**
	 * install as default UncaughtException
	 * @param ctx
	 */
	public static void install(Context ctx) {
		// The single instance is created lazily, so repeated installs register the same object,
		// while the context and previous handler are overwritten on each call.
		if(instance==null){
			instance=new CrashHandler();
		}
		// Only the application context is kept in the static field, so a longer-lived reference is
		// not tied to a short-lived component such as an activity.
		context = ctx.getApplicationContext();
		// The handler that was default before this call is captured before replacement, so
		// uncaughtException can fall back to it when the report cannot be written.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(instance);
	}
	/**
	 * handle Uncaught Exception
	 * @param ex
	 * @return true:as handled<br>
	 * false:as not handled
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return true;
		}
		ex.printStackTrace();
		//collect the error info and save to file
		String fileName = saveCrashReport(ex);
		if (fileName == null) {
			return false;
		}

		return true;
	}

	/**
	 * get current app crash dir
	 * @param context context
	 * @return the crash dir
	 */
	public static String getCrashDirectory(Context context) {
		String crashDir = null;
		// External storage is used only when mounted and the folder exists or can be created;
		// otherwise the report goes under the app's internal cache directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			crashDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
					+ context.getPackageName() + "/crash/";
			File dirFile = new File(crashDir);
			if (!dirFile.exists() && !dirFile.mkdirs()) {
				crashDir = context.getCacheDir().getAbsolutePath() + "/crash/";
			}
		} else {
			crashDir = context.getCacheDir().getAbsolutePath() + "/crash/";
		}
		// The fallback folder may not exist yet; the report cannot be written without it.
		new File(crashDir).mkdirs();
		return crashDir;
	}

	/** 
	 * 保存错误报告信息到文件(sdcard的/Android/data/{packagename}/crash/)<br>  	
	 */  
	private String saveCrashReport(Throwable ex) {
		/**error report*/
		final Writer info = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(info);
		// The throwable's own trace is written first, then the loop walks getCause() and writes
		// each cause's trace in turn until the chain ends.
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		
		/**versionName & versionCode*/
		try {  
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);  
			if (pi != null) { 
				printWriter.append("\r\nVersionName=" + pi.versionName);
				printWriter.append("\r\nVersionCode=" + pi.versionCode);  
			}
		} catch (NameNotFoundException e) {  
			Logger.error(e, "Error while collect package info");
		}
		
		/**Device information*/
		Field[] fields = Build.class.getDeclaredFields(); 
		if (null != fields) {
			for (Field field : fields) {  
				try {  
					field.setAccessible(true);
					// Build's fields are static, so get(null) reads them; a field that cannot be
					// read is logged and skipped, and the rest of the report is still written.
					printWriter.append("\r\n" + field.getName() + ": " + field.get(null));
				} catch (Exception e) {  
					Logger.error(e, "Error while collect crash info");
				}  
			}
		}
		String result = info.toString();
		printWriter.close();
		String fileName = null;
		try {  
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
			fileName = getCrashDirectory(context) + "/crash_" + formatter.format(new Date()) + ".log";
			// Append mode means two crashes within the same second, which share one name, end up
			// in one file instead of overwriting it.
			FileWriter fw = new FileWriter(fileName, true);
			try {
				fw.write(result);
				fw.flush();
			} finally {
				fw.close();
			}
		} catch (IOException e) {  
			Logger.error(e, "an error occured while writing report file...");
			// Returning null here tells handleException the save failed, which lets
			// uncaughtException hand the exception to the previous handler.
			fileName = null;
		}  
		return fileName;
	}  

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A null throwable counts as handled, so it also leads straight to System.exit(0).
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			System.exit(0);
		}
	} 
}
