/*
 * Builds the time label for a chat bubble by comparing a timestamp with today's local midnight. It
 * also parses a fixed-pattern date string into epoch milliseconds. The weekday names and the
 * "yesterday" label come from the application's resources.
 */
package com.syvovio.superapp.utility;

import android.util.Log;

import com.syvovio.light.R;
import com.syvovio.superapp.SuperApplictacion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WxTimeUtils {

    /**
     * 得到当天0时 毫秒
     */
    private static long getTimesmorning() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static String getWeekOfDate(Date dt) {
        String[] weekDays = SuperApplictacion.getApplication().getResources().getStringArray(R.array.week_name);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so w is 0 to 6, and week_name must list seven
        // names starting with Sunday.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

    /**
     * 会话界面 气泡上面显示的时间
     */
    public static String getTimePoint(final long time) {
        String ret = "";
        Date oldtime = new Date(time);
        Date now = new Date();
        // A future time shows only HH:mm.
        if (time > now.getTime()) {
            Log.d("" , "time is big than now");
            ret = new SimpleDateFormat("HH:mm").format(oldtime);
            return ret;
        }
        // 一天前
        if (time < getTimesmorning()) {
            // 昨天
            if (time >= getTimesmorning() - 24 * 60 * 60 * 1000) {
                // Example: with today's midnight M, a time at M minus 2 hours gets the yesterday
                // label plus "22:00". A time at M minus 30 hours fails the yesterday test and
                // takes the weekday branch, which reaches back to M minus six days.
                DateFormat df2 = new SimpleDateFormat("HH:mm");
                ret = SuperApplictacion.getApplication().getApplicationContext().getString(R.string.time_yesterday) + " " + df2.format(oldtime);
                return ret;
            }
            // 一周内
            if (time >= getTimesmorning() - 6 * 24 * 60 * 60 * 1000) {
                DateFormat df2 = new SimpleDateFormat("HH:mm");
                ret = getWeekOfDate(oldtime) + " " + df2.format(oldtime);
                return ret;
            }

            // more then 7 days
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Anything older than six days before today's midnight shows the full date with the
            // year.
            ret = df2.format(oldtime);
            return ret;
        }

        // Times from today's midnight up to now.
        DateFormat df2 = new SimpleDateFormat("HH:mm");
        ret = df2.format(oldtime);

        return ret;
    }

    /**
     * @param time like 2015-08-10 10:00:00
     */
    public static long Date2ms(String time) {
        //注意：SimpleDateFormat构造函数的样式与time的样式必须相符
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The text must match the pattern, read in the default time zone. Any exception,
            // including one from null input, returns 0, which cannot be told apart from the epoch
            // itself.
            Date date = simpleDateFormat.parse(time);
            long ts = date.getTime();
            return ts;

        } catch (Exception e) {
            return 0;
        }

    }
}
