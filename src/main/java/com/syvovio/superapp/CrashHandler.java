package com.syvovio.superapp;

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
 * Keeps crash reports: after init it takes the exceptions nobody caught (and then hands them to
 * the previous handler), and screens hand it the ones they catch. Each report is logged and
 * written to files/crash/crash-&lt;time&gt;.log with the device and app version.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo2File(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Logs the report and writes it to a file; returns the file name, or null when it could not
     * be written (also before init).
     */
    public String saveCrashInfo2File(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
        if (mContext != null) {
            try {
                printWriter.println("version=" + mContext.getPackageManager()
                        .getPackageInfo(mContext.getPackageName(), 0).versionName);
            } catch (Exception ignored) {
            }
        }
        ex.printStackTrace(printWriter);
        printWriter.close();
        String report = writer.toString();
        Log.e(TAG, report);
        if (mContext == null) {
            return null;
        }
        String fileName = "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date()) + ".log";
        File dir = new File(mContext.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(report.getBytes("UTF-8"));
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "crash report not written", e);
            return null;
        }
    }
}
