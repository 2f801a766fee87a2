/*
 * Logs JPush broadcast intents by action: the registration id, custom message text, notification
 * extras, notification opens, rich push callbacks and connection changes, with any other action
 * logged as unhandled. It only writes to XLog and starts nothing.
 */
package com.syvovio.superapp.jgpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvovio.superapp.binddevice.log.XLog;

public class JGReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle paramBundle = intent.getExtras();

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                XLog.d("[MyReceiver] 接收Registration Id : " + paramBundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                XLog.d("[MyReceiver] 接收到推送下来的自定义消息: " + paramBundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                XLog.d( "[MyReceiver] 接收到推送下来的通知" + (paramBundle != null ? paramBundle.toString() : "null"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                XLog.d("[MyReceiver] 用户点击打开了通知");
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                XLog.d("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + paramBundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection flag defaults to false when the extra is absent.
                boolean bool = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                XLog.d("[MyReceiver]" + intent.getAction() + " connected state change to " + bool);
            } else {
                XLog.d("[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception localException) {
            // Exceptions from any branch are printed and not rethrown, so a bad intent only loses
            // its log line.
            localException.printStackTrace();
        }
    }
}
