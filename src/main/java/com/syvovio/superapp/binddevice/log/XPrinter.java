/*
 * Writes already formatted text to android.util.Log, splitting any message longer than 3500
 * characters into consecutive pieces under the same priority and tag. It also works out a line
 * separator once, when the class loads.
 */
package com.syvovio.superapp.binddevice.log;

import android.os.Build;
import android.util.Log;

/**
 * 日志打印机
 */

public class XPrinter {
    /**
     * Longest piece handed to a single Log.println call.
     */
    static final int MAX_LENGTH_OF_SINGLE_MESSAGE = 3500;
    public static String lineSeparator = lineSeparator();

    /**
     * msg must not be null, because its length is read before anything else.
     */
    public static void println(int priority, String tag, String msg) {
        int length = msg.length();
        int countOfSub = MAX_LENGTH_OF_SINGLE_MESSAGE;
        if (length <= countOfSub) {
            printChunk(priority, tag, msg);
            return;
        }
        // 超长消息按固定长度分段打印
        for (int start = 0, end = countOfSub; start < length; start = end, end = Math.min((end + countOfSub), length)) {
            printChunk(priority, tag, msg.substring(start, end));
        }

    }

    private static void printChunk(int priority, String tag, String chunkMsg) {
        Log.println(priority, tag, chunkMsg);
    }



    /**
     * Keeps "\n" unless the Build class loads and the SDK is KITKAT or newer. Any exception during
     * the check, such as the class being absent, leaves "\n" in place.
     */
    private static String lineSeparator() {
        String LINE_SEPARATOR = "\n";
        try {
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LINE_SEPARATOR = System.lineSeparator();
            }
        } catch (Exception ignored) {}
        return LINE_SEPARATOR;
    }

}
