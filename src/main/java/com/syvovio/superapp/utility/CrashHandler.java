package com.syvovio.superapp.utility;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler of the app: writes the stack trace with the device and app version to
 * a file under the app's files dir ("crash/crash-yyyyMMdd-HHmmss.log"), then hands the exception to
 * the default handler. Screens save exceptions they catch the same way (saveCrashInfo2File).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo2File(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Writes the exception to a new crash file; returns the file name, or null when it could not
	 * be written (no context yet or an I/O error).
	 */
	public String saveCrashInfo2File(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT
				+ " version=" + AppInfo.getVersionName() + "(" + AppInfo.getVersionCode() + ")");
		ex.printStackTrace(printWriter);
		printWriter.close();
		Log.e(TAG, writer.toString());
		if (context == null) {
			return null;
		}
		String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
				.format(new Date()) + ".log";
		File dir = new File(context.getFilesDir(), "crash");
		FileOutputStream out = null;
		try {
			dir.mkdirs();
			out = new FileOutputStream(new File(dir, fileName));
			out.write(writer.toString().getBytes("UTF-8"));
			return fileName;
		} catch (Exception e) {
			Log.e(TAG, "saveCrashInfo2File", e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
