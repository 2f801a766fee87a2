/*
 * Turns two kinds of broadcasts into stored XGNotification records: JSON messages sent under the
 * DMfromH5 action and lists of ACFaults sent under DMfromAcfault. onReceive picks the handler by
 * action. Each handler first checks the current user's receive preference. It then fills a
 * notification with id, type, title, content, device serial, the device's type and name when
 * DeviceListManager knows the serial, the user's cid and an update time. The notification is
 * marked unread and saved through NotificationService. Fault titles and contents come from a
 * ParserACFault instance held in a field.
 */
package com.syvovio.superapp.activity.msgcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.elvalio.net.bean.ACFaults;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述2:
 * 设备消息广播接收（H5推送消息与AC故障消息）
 * </p>
 * 类引用：ParserACFault，XGNotification
 * <p>
 * 公共方法：ParseMessageFromH5，sendACMessage
 */
public class DeviceMessageReceiver extends BroadcastReceiver {

    public static final String MESSAGE_TYPE_FROM_H5 = "DMfromH5";
    public static final String MESSAGE_TYPE_FROM_ACFAULT = "DMfromAcfault";
    /**
     * Rebuilt on each sendACMessage call; it holds the text of the last parsed fault between
     * generMessagetInfo and the getters.
     */
    private ParserACFault parserACFault;//离线AC故障消息格式处理及获取处理完成的数据
    private SharedPreferences isReceiveMessage;//用于判断是否接收故障或者智能消息

    @Override
    public void onReceive(Context c, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(MESSAGE_TYPE_FROM_H5)) {
            ParseMessageFromH5(c,intent);
        } else if (intent.getAction().equals(MESSAGE_TYPE_FROM_ACFAULT)) {
            sendACMessage(c, intent);
        }
    }

    /**
     * 描述2:
     * 处理H5推送消息
     */
    public void ParseMessageFromH5(Context c,Intent intent) {
        String content = intent.getStringExtra("message");
        XGNotification notification = new XGNotification();
        try {
            JSONObject jsonObject = new JSONObject(content);
            // A missing messageType reads as 0 through optInt, so such a message is gated by the
            // faultMessage preference.
            if (!isReceiveMessage(c,jsonObject.optInt("messageType"))) { //不接受消息直接返回
                return;
            }
            String sn = jsonObject.optString("deviceSn");
            Device device = DeviceListManager.getDeviceBySn(sn);
            notification.setMsg_id(jsonObject.optLong("messageId"));
            notification.setMessageType(jsonObject.optInt("messageType"));
            // The key is read as "messagenContent"; if it is absent, optString gives an empty
            // string.
            notification.setContent(jsonObject.optString("messagenContent"));
            notification.setTitle(jsonObject.optString("messageTitle"));
            notification.setSn(sn);
            notification.setType(MESSAGE_TYPE_FROM_H5);
            if (device != null) {
                notification.setDeviceType(device.getDeviceTypeName());
                notification.setDeviceName(device.getmName());
            }
            notification.setAccount(getAccount());//cid
            Calendar now = Calendar.getInstance();//update_time
            // Stamped with the local time of reception, in the pattern yyyy-MM-dd HH:mm:ss.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            notification.setUpdate_time(simpleDateFormat.format(now.getTime()));
            notification.setHasRead(0);
            NotificationService.getInstance(c).save(notification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 描述2:
     * 接收AC故障消息，处理并保存
     */
    public void sendACMessage(Context c, Intent intent) {
        // Every fault list is gated as type 0, the faultMessage preference, before any entry is
        // read.
        if (!isReceiveMessage(c,0)) { //不接受消息直接返回
            return;
        }
        parserACFault = new ParserACFault().build();

        @SuppressWarnings("unchecked")
        List<ACFaults> aCHistoryFaultInfos = (List<ACFaults>) intent
                .getSerializableExtra("message");
        for (ACFaults ac : aCHistoryFaultInfos) {
            // An entry with an empty fault code or fault value produces no notification.
            if (TextUtils.isEmpty(ac.getFaultcode())
                    || TextUtils.isEmpty(ac.getFaultvalue())) {
                continue;
            }
            XGNotification notification = new XGNotification();
            // Must run before getMessagetContent and getMessagetTitle, which return the text
            // produced by this call.
            parserACFault.generMessagetInfo(ac.getFaultcode(),
                    ac.getFaultvalue());
            Device device = DeviceListManager.getDeviceBySn(ac.getAccode());
            notification.setMsg_id(ac.getId());
            notification.setMessageType(1);

            notification.setContent(parserACFault.getMessagetContent());
            notification.setTitle(parserACFault.getMessagetTitle());
            notification.setSn(ac.getAccode());
            notification.setType(MESSAGE_TYPE_FROM_ACFAULT);
            notification.setHasRead(0);
            if (device != null) {
                notification.setDeviceType(device.getDeviceTypeName());
                notification.setDeviceName(device.getmName());
            }
            notification.setAccount(getAccount());
            // update_time
            if (ac.getCrdate().endsWith(".0")) {
                String crdate = ac.getCrdate().substring(0,
                        ac.getCrdate().length() - 2);
                notification.setUpdate_time(crdate);
            } else {
                notification.setUpdate_time(ac.getCrdate());
            }
            NotificationService.getInstance(c).save(notification);
        }

    }

    /**
     * Returns the current user's cid, or an empty string when it is null, so a notification never
     * gets a null account.
     */
    private String getAccount(){
        String account = "";
        UserInfo userInfo = UserCenter.getInstance().getUserInfo();
        if (userInfo.getCid() != null) {
            account = userInfo.getCid();
        }
        return account;
    }

    /**
     * @ 描述2:
     * 根据SharedPreferences判断当前客户是否接收消息
     */
    private boolean isReceiveMessage(Context c,int type) {
        // The preferences file is per user, named by cid. Both flags default to true, so a user
        // who never changed them receives every message.
        isReceiveMessage = c.getSharedPreferences("isReceiveMessage_" + UserCenter.getInstance().getUserInfo().getCid(), Context.MODE_PRIVATE);
        boolean unuseredMessage = isReceiveMessage.getBoolean("faultMessage", true);
        boolean unuseredMessage1 = isReceiveMessage.getBoolean("smartMessage", true);

        boolean isReceiveMessage = true;

        // Only types 0 (faultMessage) and 1 (smartMessage) are gated; any other type is always
        // accepted.
        if (type==0) {
            isReceiveMessage = unuseredMessage;
        } else if (type==1) {
            isReceiveMessage = unuseredMessage1;
        }
        return isReceiveMessage;
    }
}
