/*
 * Converts air-conditioner timer values into display strings. getTimingTime1 unpacks a hex-packed
 * hour and minute into "HH:mm", and getLostTime turns such a string into milliseconds.
 * LostTimeToTime and getTimingTime2 add an offset to the current time and format the result with
 * the app context's time format, which follows the user's 12/24-hour setting.
 */
package com.syvovio.superapp.ippoperation;

import android.text.format.DateFormat;
import android.util.Log;

import com.syvovio.superapp.SuperApplictacion;

import java.util.Date;

public class TimingSetting {

	// 定时时间
	public int Hour;
	public int Minute;
	public int Second;

	// 取十六进制的末4位：低字节为小时，高字节为分钟，返回 "HH:mm"
	public static String getTimingTime1(int timevalue) {

		String hexString = null;
		String price = "00:00";
		try {
			hexString = Integer.toHexString(timevalue);
			// Only the last four hex digits count, so 0x11E08 keeps 1e08.
			if (hexString.length() > 4) {
				hexString = hexString.substring(hexString.length() - 4);
			}
			Log.d("price", "the last 4 is..." + hexString);
			// One or two digits hold just the hour: 0x18 is 24, shown as 00, giving 00:00, and 0x9
			// gives 09:00.
			if (hexString.length()<= 2) {
				String timingHour = Integer.toString(Integer.parseInt(hexString, 16));
				if (timingHour.equals("24")) {
					timingHour = "00";
				}
				if (timingHour.length() <= 1) {
					timingHour = "0" + timingHour;
				}

				price = timingHour + ":" + "00";
			} else {
				// The last two digits are the hour and the rest are the minutes, so 0x1E08 gives
				// hour 08 and minute 30, which is 08:30.
				String timingHour = hexString.substring(hexString.length()-2);
				String timingMinute = hexString.substring(0, hexString.length() - 2);
				String price1 = Integer.toString(Integer.parseInt(timingMinute,
						16));
				String price2 = Integer.toString(Integer.parseInt(timingHour,
						16));
				if (price2.equals("24")) {
					price2 = "00";
				}
				if (price1.length() <= 1) {
					price1 = "0" + price1;
				}
				if (price2.length() <= 1) {
					price2 = "0" + price2;
				}
				price = price2 + ":" + price1;
			}
		} catch (Exception e) {
		}
		// Any exception leaves the default 00:00.
		return price;
	}

	// s 为距当前时间的秒数，返回到点时刻
	public static String getTimingTime2(String s) {
		String lTimingTime;
		Date cDate = new Date();
		// s must parse as an int number of seconds; "90" gives now plus 90000 ms.
		cDate.setTime(cDate.getTime() + (Integer.valueOf(s) * 1000));

		java.text.DateFormat format2 = DateFormat
				.getTimeFormat(SuperApplictacion.get().getApplicationContext());

		lTimingTime = format2.format(cDate);

		return lTimingTime;
	}

	/**
	 * 计算定时剩余时间
	 */
	public static long getLostTime(String starTime) {

		String[] ID_temp = starTime.split(":");

		int hour = Integer.valueOf(ID_temp[0]);
		int minute = Integer.valueOf(ID_temp[1]);

		long lostTime = 0;

		// Zero or negative parts add nothing, and "01:30" gives 3600000 + 1800000 = 5400000 ms.
		// starTime needs a ':' or ID_temp[1] throws.
		if (hour > 0) {
			lostTime = lostTime + hour * 60 * 60 * 1000;
		}

		if (minute > 0) {
			lostTime = lostTime + minute * 60 * 1000;
		}

		return lostTime;
	}

	public static String LostTimeToTime(long lostTime) {

		Date cDate = new Date();
		cDate.setTime(cDate.getTime() + lostTime);

		java.text.DateFormat format2 = DateFormat
				.getTimeFormat(SuperApplictacion.get().getApplicationContext());

		return format2.format(cDate);
	}
}
