package com.syvovio.superapp.activity;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Measures this app's download speed once a second and posts it to the given handler as
 * Message what 100 with the speed text ("12 KB/s") as obj.
 */
public class NetWorkSpeedUtils {
	private static final int SPEED_MESSAGE = 100;
	private static final long PERIOD = 1000;

	private Context context;
	private Handler handler;
	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;
	private Timer timer;

	public NetWorkSpeedUtils(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Starts sampling on a daemon timer: the first speed is posted after one second.
	 */
	public void startShowNetSpeed() {
		lastTotalRxBytes = getTotalRxBytes();
		lastTimeStamp = System.currentTimeMillis();
		stopShowNetSpeed();
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				showNetSpeed();
			}
		}, PERIOD, PERIOD);
	}

	/** Stops sampling; call when the dialog stops. */
	public void stopShowNetSpeed() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** Bytes received by this app so far; 0 where the platform does not count them. */
	private long getTotalRxBytes() {
		long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
		return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
	}

	private void showNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		long elapsed = Math.max(nowTimeStamp - lastTimeStamp, 1);
		long speed = Math.max(nowTotalRxBytes - lastTotalRxBytes, 0) * 1000 / elapsed / 1024;
		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;

		Message msg = handler.obtainMessage();
		msg.what = SPEED_MESSAGE;
		msg.obj = speed + " KB/s";
		handler.sendMessage(msg);
	}
}
