/*
 * Debug-only logging front end: every public method does nothing unless isDebug is true. Otherwise
 * it formats its input through LogFormat (JSON, XML, a throwable, or a pattern with arguments),
 * wraps the result with LogFormat.formatBorder, and passes it to XPrinter.println. A null or empty
 * tag falls back to TAG_ROOT. Overloads without a priority log at Log.DEBUG, and error always logs
 * at Log.ERROR.
 */
package com.syvovio.superapp.binddevice.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志打印（Json、Xml、Throwable、参数格式化）
 */

public class XLog {
    /**
     * Public and not final, so reassigning it changes the default tag for every later call made
     * without a tag.
     */
    public static String TAG_ROOT = "BIND_DEVICE";
    /**
     * Defaults to false, so nothing is logged until a caller sets it to true.
     */
    public static boolean isDebug;

    /**
     * json格式化
     */
    public static void json(String message) {
        json(Log.DEBUG, null, message);
    }

    /**
     * The priority is passed straight through to Log.println, so it should be one of the
     * android.util.Log levels.
     */
    public static void json(int priority, String tag, String message) {
        if (isDebug){
            String msgFormat = LogFormat.formatBorder(new String[]{LogFormat.formatJson(message)});
            XPrinter.println(priority, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, msgFormat);
        }
    }

    /**
     * xml格式化
     */
    public static void xml(String message) {
        xml(Log.DEBUG, null, message);
    }

    public static void xml(int priority, String tag, String message) {
        if (isDebug){
            String msgFormat = LogFormat.formatBorder(new String[]{LogFormat.formatXml(message)});
            XPrinter.println(priority, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, msgFormat);
        }
    }

    /**
     * 异常信息
     */
    public static void error(Throwable throwable) {
        error(null, throwable);
    }
    public static void error(String tag, Throwable throwable) {
        if (isDebug){
            String msgFormat = LogFormat.formatBorder(new String[]{LogFormat.formatThrowable(throwable)});
            XPrinter.println(Log.ERROR, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, msgFormat);
        }

    }

    /**
     * d | e 参数格式化
     */
    private static void msg(int priority, String tag, String pattern, Object... args) {
        if (isDebug){
            String msgFormat = LogFormat.formatBorder(new String[]{LogFormat.formatArgs(pattern, args)});
            XPrinter.println(priority, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, msgFormat);
        }
    }

    /**
     * With two String arguments, d("a", "b") resolves to the tag overload below, so "a" becomes
     * the tag. Only a non-String second argument selects this overload.
     */
    public static void d(String pattern, Object... args) {
        msg(Log.DEBUG, null, pattern, args);
    }
    public static void d(String tag, String pattern, Object... args) {
        msg(Log.DEBUG, tag, pattern, args);
    }

    public static void e(String pattern, Object... args) {
        msg(Log.ERROR, null, pattern, args);
    }
    public static void e(String tag, String pattern, Object... args) {
        msg(Log.ERROR, tag, pattern, args);
    }

}
