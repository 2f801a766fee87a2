/*
 * Keeps one process-wide AsyncHttpClient with a 30-second timeout. getInstance creates the holder
 * under a lock on the first call; every later call returns that same holder, whatever context it
 * is given. cancelResult cancels requests tied to the context from that first call.
 */
package com.syvovio.superapp.audio;

import java.lang.ref.WeakReference;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

public class AsyncHttpClientUtils {
	private static Object INSTANCE_LOCK = new Object();
	public static AsyncHttpClientUtils mAsyncHttpClientUtils;
	private AsyncHttpClient mAsyncHttpClient;
	private Context mContext;
	private WeakReference<Context> mContextRef;
	/** 超时为 30 秒 **/
	private final int TIME_OUT = 30000;

	public AsyncHttpClientUtils(Context context) {
		// The application context outlives any Activity, so holding it strongly does not keep a
		// screen alive.
		mContext = context.getApplicationContext();
		// Held weakly so the singleton does not pin the first caller; once that context is
		// collected, cancelResult does nothing.
		mContextRef = new WeakReference<Context>(context);
		mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.setTimeout(TIME_OUT);
	}

	public static AsyncHttpClientUtils getInstance(Context context) {
		synchronized (INSTANCE_LOCK) {
			if (mAsyncHttpClientUtils == null) {
				mAsyncHttpClientUtils = new AsyncHttpClientUtils(context);
			}
			return mAsyncHttpClientUtils;
		}
	}

	/**
	 * 获取异步http请求实例
	 * 
	 * @return
	 */
	public AsyncHttpClient getAsyncHttpClient() {
		return mAsyncHttpClient;
	}

	/**
	 * 取消该 Context 发起的请求
	 */
	public void cancelResult() {
		if (mAsyncHttpClient != null) {
			Context context = mContextRef.get();
			if (context != null) {
				// Passing true lets requests that are already running be interrupted as well as
				// queued ones.
				mAsyncHttpClient.cancelRequests(context, true);
			}
		}
	}

}
