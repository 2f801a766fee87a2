package com.syvovio.superapp.jgpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Sends JPush alias requests and follows their results. Each request is kept under its sequence
 * number until JGPushMessageReceiver hands back the result for that sequence; a request that
 * failed for a passing reason (timeout, server busy) is sent again after RETRY_DELAY_MS.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "JPush TagAlias";

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    /** JPush result codes of a request that may succeed when sent again. */
    private static final int ERROR_TIMEOUT = 6002;
    private static final int ERROR_SERVER_BUSY = 6014;
    private static final long RETRY_DELAY_MS = 60 * 1000;

    private static TagAliasOperatorHelper instance;

    private final SparseArray<TagAliasBean> pending = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    /**
     * Sends the request in bean; its result is matched by sequence.
     */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        if (context == null || bean == null) {
            return;
        }
        if (!bean.isAliasAction()) {
            Log.w(TAG, "only alias requests are sent: " + bean);
            return;
        }
        synchronized (pending) {
            pending.put(sequence, bean);
        }
        switch (bean.getAction()) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, bean.getAlias());
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                synchronized (pending) {
                    pending.remove(sequence);
                }
                Log.w(TAG, "unknown action: " + bean);
                break;
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        int sequence = message.getSequence();
        TagAliasBean bean;
        synchronized (pending) {
            bean = pending.get(sequence);
            pending.remove(sequence);
        }
        if (message.getErrorCode() == 0) {
            Log.i(TAG, "alias request " + sequence + " done, alias = " + message.getAlias());
            return;
        }
        Log.w(TAG, "alias request " + sequence + " failed, code " + message.getErrorCode());
        if (bean != null && isPassing(message.getErrorCode())) {
            retryLater(context, sequence, bean);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        Log.i(TAG, "tag result: " + message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        Log.i(TAG, "check tag result: " + message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        Log.i(TAG, "mobile number result: " + message);
    }

    private static boolean isPassing(int errorCode) {
        return errorCode == ERROR_TIMEOUT || errorCode == ERROR_SERVER_BUSY;
    }

    private void retryLater(final Context context, final int sequence, final TagAliasBean bean) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleAction(context, sequence, bean);
            }
        }, RETRY_DELAY_MS);
    }
}
