/*
 * Receives JPush callbacks and turns them into in-app events. Custom messages of content type
 * SINGLE_SCENE and some notification types are posted on the BusProvider bus as MessageReceive
 * objects, two other notification types become broadcasts scoped to this package, and an unbind
 * notification becomes a BthBindEvent. Tag, alias and mobile-number results go to the
 * TagAliasOperatorHelper singleton before the base class sees them. Opening a notification posts
 * OpenMessageCenter and then brings MainActivity forward, choosing launch flags by whether a
 * process named after the package is running. The class keeps no state between callbacks.
 */
package com.syvovio.superapp.jgpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.main.MainActivity;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.bean.MessageReceive;
import com.syvovio.superapp.binddevice.bean.OpenMessageCenter;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.utility.DialogUtil;
import com.elvalio.net.utility.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JGPushMessageReceiver extends JPushMessageReceiver {

    /**
     * Type codes compared case-insensitively with the "type" field of the notification extras;
     * handNotify also reuses SCSB and SBSJ as broadcast action strings.
     */
    public static final String MESSAGE_TYPE_SCSB = "scsb";
    public static final String MESSAGE_TYPE_SBSJ = "sbsj";
    public static final String MESSAGE_TYPE_SCGQ = "scgq";
    /**
     * Intent extra key: handNotify puts the sn value here for SCSB broadcasts and the whole extras
     * JSON for SBSJ broadcasts.
     */
    public static final String MESSAGE_PARAM_SN = "param_sn";
    public static final String MESSAGE_TYPE_ZDGZ = "zdgz";
    public static final String MESSAGE_TYPE_EWC = "ewc";
    public static final String MESSAGE_TYPE_GZTX = "gztx";
    public static final String MESSAGE_TYPE_JTYQ = "jtyq";
    public static final String MESSAGE_TYPE_CPTJ = "cptj";
    public static final String MESSAGE_TYPE_AUDIT = "audit";
    /**
     * Notification type checked in onNotifyMessageArrived before any other handling.
     */
    public static final String BT_UNBIND="BT_UNBIND";

    @Override
    public void onMessage(Context context, cn.jpush.android.api.CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        XLog.d("极光推送消息接收: " + customMessage.toString());
        // Only custom messages whose contentType is SINGLE_SCENE are forwarded; all others are
        // just logged.
        if (customMessage.contentType.equals("SINGLE_SCENE")) {
            JSONObject jsonObject = JsonUtil.getJsonObject(customMessage.extra);
            String value = JsonUtil.getString(jsonObject, "sceneIds");
            // sceneIds arrives as a bracketed list string: "[3,7]" loses its first and last
            // characters to give "3,7", which splits into "3" and "7"; a space after a comma stays
            // in the id, so "[3, 7]" yields "3" and " 7".
            String substring = value.substring(1, value.length() - 1);
            String[] split = substring.split(",");
            sendMessageToH5("SINGLE_SCENE", customMessage.message, Arrays.asList(split));
        }
    }

    /**
     * Wraps the text, type and scene ids in a MessageReceive and posts it on the shared bus; a
     * null id list becomes an empty list, and any exception while building or posting is printed
     * and dropped.
     */
    private void sendMessageToH5(String type, String message, List<String> sceneIds) {
        try {
            MessageReceive messageReceive = new MessageReceive(message, type, sceneIds == null ? new ArrayList<String>() : sceneIds);
            BusProvider.getBus().post(messageReceive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Each operation-result callback hands the result to the helper singleton first, then lets
        // the base class run.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }


    @Override
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        XLog.d("getNotification");
        return null;
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        XLog.d("onNotifyMessageOpened");
        // Posted before any activity is started, so subscribers already registered can switch to
        // the message center.
        OpenMessageCenter openMessageCenter = new OpenMessageCenter();
        BusProvider.getBus().post(openMessageCenter);
        super.onNotifyMessageOpened(context, notificationMessage);
        ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A matching process means the app is alive, so SINGLE_TOP reuses a MainActivity already
        // on top and RESET_TASK_IF_NEEDED brings its task forward; otherwise a fresh ACTION_MAIN
        // start goes through the application context. NEW_TASK is set in both paths because a
        // receiver's context is not an Activity.
        boolean runningTaskExistFlag = isRunningTaskExist(context, context.getPackageName());
        if (runningTaskExistFlag) {
            Intent i = new Intent(context, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(i);
        } else {
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);

        }

    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {

        XLog.d("onNotifyMessageArrived");
        // An unbind notification only posts a BthBindEvent and returns, so neither handNotify nor
        // the base class's onNotifyMessageArrived runs for it.
        JSONObject  json = JsonUtil.getJsonObject(notificationMessage.notificationExtras);
        if (json.has("type")) {
            String type = JsonUtil.getString(json, "type");
            if(type.equalsIgnoreCase(BT_UNBIND)){
                XLog.d(BT_UNBIND);
                BthBindEvent bindEvent= new BthBindEvent();
                BusProvider.getBus().post(bindEvent);
                return;
            }
        }
        handNotify(context, notificationMessage);


        super.onNotifyMessageArrived(context, notificationMessage);

    }

    /**
     * Shows a dialog with ignore and view-details labels on the current top activity; the listener
     * passed here posts OpenMessageCenter when its button is clicked.
     */
    private void showDialog(String title) {
        DialogUtil.showMessageDialog(BaseActivity.getTopActivity(), title, "忽略", "查看详情",
                null, new UpdateService.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        OpenMessageCenter openMessageCenter = new OpenMessageCenter();
                        BusProvider.getBus().post(openMessageCenter);
                    }
                });
    }

    // 处理消息
    private void handNotify(Context context, NotificationMessage notificationMessage) {
        try {
            String notificationExtras=notificationMessage.notificationExtras;
            // The extras are parsed again with the JSONObject constructor; malformed JSON throws
            // JSONException, which is printed and ends handling with nothing sent.
            JSONObject json = new JSONObject(notificationExtras);
            if (json.has("type")) {
                String type = JsonUtil.getString(json, "type");
                // sn stays empty when the extras have no sn field.
                String sn="";
                if(json.has("sn")){
                    sn=JsonUtil.getString(json, "sn");
                }

                if (type.equalsIgnoreCase(MESSAGE_TYPE_SCSB)) {
                    Intent intent = new Intent();
                    intent.putExtra(MESSAGE_PARAM_SN, sn);
                    intent.setAction(MESSAGE_TYPE_SCSB);
                    // setPackage limits delivery to receivers inside this app.
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } else if (type.equalsIgnoreCase(MESSAGE_TYPE_SBSJ)) {
                    Intent intent = new Intent();
                    // Unlike SCSB, the full extras JSON string rather than just sn is sent under
                    // MESSAGE_PARAM_SN.
                    intent.putExtra(MESSAGE_PARAM_SN, notificationExtras);
                    intent.setAction(MESSAGE_TYPE_SBSJ);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } else if (type.equalsIgnoreCase(MESSAGE_TYPE_SCGQ) || type.equalsIgnoreCase(MESSAGE_TYPE_GZTX)
                        || type.equalsIgnoreCase(MESSAGE_TYPE_JTYQ)) {

                    // These three types go to the bus with the notification content and an empty
                    // scene list; a type matching none of the branches is ignored.
                    sendMessageToH5(type, notificationMessage.notificationContent,null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        XLog.d("onNotifyMessageDismiss");
        super.onNotifyMessageDismiss(context, notificationMessage);
    }

    /**
     * These overrides only log or defer to the base class.
     */
    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
    }


    /**
     * 判断app是否处于运行中的方法
     */
    private boolean isRunningTaskExist(Context context, String packageName) {
        // Returns true as soon as any running process's name equals packageName; by default an
        // app's main process is named after its package.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
            if (processInfo.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
