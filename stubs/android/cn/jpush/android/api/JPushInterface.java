package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;
import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Stand-in for the JPush SDK's JPushInterface. It talks to no push server: init gives the app a
 * registration id, the alias is kept in memory, and every result and event is broadcast inside
 * the app the way the SDK does it: to the JPushMessageReceiver subclass that the manifest declares
 * for {@link JPushMessageReceiver#ACTION}, and to the old-style "cn.jpush.android.intent.*"
 * receivers. A run pushes messages with {@link #deliverMessage}, {@link #deliverNotification} and
 * {@link #openNotification}.
 */
public class JPushInterface {

    private static final String TAG = "JPushStandIn";
    /** Error code the stand-in gives for an empty alias or one longer than 40 characters. */
    public static final int ERROR_INVALID_ALIAS = 6001;

    private static boolean debugMode;
    private static String registrationId;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Never throws; the first call makes the registration id and reports it and the connection. */
    public static void init(Context context) {
        try {
            String newId = null;
            synchronized (JPushInterface.class) {
                if (registrationId == null) {
                    registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
                    newId = registrationId;
                }
            }
            if (newId != null) {
                toReceiver(context, JPushMessageReceiver.REGISTER, newId);
                Intent reg = oldStyle(context, "cn.jpush.android.intent.REGISTRATION");
                reg.putExtra("cn.jpush.android.REGISTRATION_ID", newId);
                context.sendBroadcast(reg);
                toReceiver(context, JPushMessageReceiver.CONNECTED, Boolean.TRUE);
                Intent conn = oldStyle(context, "cn.jpush.android.intent.CONNECTION");
                conn.putExtra("cn.jpush.android.CONNECTION_CHANGE", true);
                context.sendBroadcast(conn);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "init", e);
        }
    }

    /** Sets the alias; the result comes to onAliasOperatorResult with the same sequence. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        JPushMessage result = new JPushMessage();
        result.setSequence(sequence);
        if (newAlias == null || newAlias.trim().isEmpty() || newAlias.length() > 40) {
            result.setErrorCode(ERROR_INVALID_ALIAS);
            result.setAlias(newAlias);
        } else {
            synchronized (JPushInterface.class) {
                alias = newAlias;
            }
            result.setAlias(newAlias);
        }
        toReceiver(context, JPushMessageReceiver.ALIAS, result);
    }

    /** Clears the alias; the result comes to onAliasOperatorResult with the same sequence. */
    public static void deleteAlias(Context context, int sequence) {
        JPushMessage result = new JPushMessage();
        result.setSequence(sequence);
        synchronized (JPushInterface.class) {
            result.setAlias(alias);
            alias = null;
        }
        toReceiver(context, JPushMessageReceiver.ALIAS, result);
    }

    /** Run hook (not in the SDK): a custom message arrives. */
    public static void deliverMessage(Context context, CustomMessage message) {
        toReceiver(context, JPushMessageReceiver.MESSAGE, message);
        Intent old = oldStyle(context, "cn.jpush.android.intent.MESSAGE_RECEIVED");
        old.putExtra("cn.jpush.android.MESSAGE", message.message);
        old.putExtra("cn.jpush.android.EXTRA", message.extra);
        context.sendBroadcast(old);
    }

    /** Run hook (not in the SDK): a notification arrives. */
    public static void deliverNotification(Context context, NotificationMessage message) {
        toReceiver(context, JPushMessageReceiver.NOTIFY_ARRIVED, message);
        Intent old = oldStyle(context, "cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        old.putExtra("cn.jpush.android.ALERT", message.notificationContent);
        old.putExtra("cn.jpush.android.EXTRA", message.notificationExtras);
        context.sendBroadcast(old);
    }

    /** Run hook (not in the SDK): the user taps a notification. */
    public static void openNotification(Context context, NotificationMessage message) {
        toReceiver(context, JPushMessageReceiver.NOTIFY_OPENED, message);
        Intent old = oldStyle(context, "cn.jpush.android.intent.NOTIFICATION_OPENED");
        old.putExtra("cn.jpush.android.EXTRA", message.notificationExtras);
        context.sendBroadcast(old);
    }

    private static void toReceiver(Context context, String event, Serializable payload) {
        if (debugMode) {
            Log.d(TAG, event + ": " + payload);
        }
        Intent intent = oldStyle(context, JPushMessageReceiver.ACTION);
        intent.putExtra(JPushMessageReceiver.EXTRA_EVENT, event);
        intent.putExtra(JPushMessageReceiver.EXTRA_PAYLOAD, payload);
        context.sendBroadcast(intent);
    }

    private static Intent oldStyle(Context context, String action) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
