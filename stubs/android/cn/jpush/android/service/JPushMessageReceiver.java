package cn.jpush.android.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for the JPush SDK's JPushMessageReceiver: the app declares a subclass for the action
 * {@link #ACTION}; the stand-in SDK (JPushInterface) broadcasts each event to it, and onReceive
 * calls the matching callback. The callbacks here do nothing.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_EVENT = "cn.jpush.android.stand_in.EVENT";
    public static final String EXTRA_PAYLOAD = "cn.jpush.android.stand_in.PAYLOAD";

    public static final String MESSAGE = "message";
    public static final String ALIAS = "alias";
    public static final String NOTIFY_ARRIVED = "notify_arrived";
    public static final String NOTIFY_OPENED = "notify_opened";
    public static final String REGISTER = "register";
    public static final String CONNECTED = "connected";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        Object payload = intent.getSerializableExtra(EXTRA_PAYLOAD);
        if (MESSAGE.equals(event)) {
            onMessage(context, (CustomMessage) payload);
        } else if (ALIAS.equals(event)) {
            onAliasOperatorResult(context, (JPushMessage) payload);
        } else if (NOTIFY_ARRIVED.equals(event)) {
            getNotification(context, (NotificationMessage) payload);
            onNotifyMessageArrived(context, (NotificationMessage) payload);
        } else if (NOTIFY_OPENED.equals(event)) {
            onNotifyMessageOpened(context, (NotificationMessage) payload);
        } else if (REGISTER.equals(event)) {
            onRegister(context, (String) payload);
        } else if (CONNECTED.equals(event)) {
            onConnected(context, (Boolean) payload);
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /** A custom notification for the message, or null for the default one. */
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        return null;
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }
}
