package com.syvovio.superapp.activity.msgcenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvovio.superapp.remoteui.database.SDKDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Store of the message centre: keeps XGNotification rows in the notification table of
 * UIdatadb.db (SDKDBHelper) and lists a user's read and unread ones, newest first.
 */
public class NotificationService {

    private static NotificationService instance;
    private final Object lock = new Object();
    private SDKDBHelper dbHelper;

    private NotificationService(Context context) {
        dbHelper = new SDKDBHelper(context.getApplicationContext());
    }

    public static synchronized NotificationService getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationService(context);
        }
        return instance;
    }

    public void save(XGNotification notification) {
        ContentValues values = new ContentValues();
        values.put("msg_id", notification.getMsg_id() == null ? null : String.valueOf(notification.getMsg_id()));
        values.put("title", notification.getTitle());
        values.put("content", notification.getContent());
        values.put("update_time", notification.getUpdate_time());
        values.put("has_read", notification.getHasRead());
        values.put("account", notification.getAccount());
        values.put("type", notification.getType());
        values.put("sn", notification.getSn());
        values.put("deviceType", notification.getDeviceType());
        values.put("deviceName", notification.getDeviceName());
        values.put("messageType", notification.getMessageType());
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.insert("notification", null, values);
            } finally {
                db.close();
            }
        }
    }

    public List<XGNotification> getReadNotificationList(String cid) {
        return getNotificationList(cid, 1);
    }

    public List<XGNotification> getNoReadNotificationList(String cid) {
        return getNotificationList(cid, 0);
    }

    /**
     * Messages of the account cid (a missing cid is the empty account the receiver stores) with
     * the given has_read flag.
     */
    private List<XGNotification> getNotificationList(String cid, int hasRead) {
        List<XGNotification> list = new ArrayList<XGNotification>();
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cu = null;
            try {
                cu = db.rawQuery("select * from notification where account=? and has_read=? order by update_time desc",
                        new String[]{cid == null ? "" : cid, String.valueOf(hasRead)});
                while (cu.moveToNext()) {
                    XGNotification n = new XGNotification();
                    n.setId(cu.getInt(cu.getColumnIndex("id")));
                    String msgId = cu.getString(cu.getColumnIndex("msg_id"));
                    n.setMsg_id(msgId == null ? null : Long.valueOf(msgId));
                    n.setTitle(cu.getString(cu.getColumnIndex("title")));
                    n.setContent(cu.getString(cu.getColumnIndex("content")));
                    n.setUpdate_time(cu.getString(cu.getColumnIndex("update_time")));
                    n.setHasRead(cu.getInt(cu.getColumnIndex("has_read")));
                    n.setAccount(cu.getString(cu.getColumnIndex("account")));
                    n.setType(cu.getString(cu.getColumnIndex("type")));
                    n.setSn(cu.getString(cu.getColumnIndex("sn")));
                    n.setDeviceType(cu.getString(cu.getColumnIndex("deviceType")));
                    n.setDeviceName(cu.getString(cu.getColumnIndex("deviceName")));
                    n.setMessageType(cu.getInt(cu.getColumnIndex("messageType")));
                    list.add(n);
                }
            } finally {
                if (cu != null) {
                    cu.close();
                }
                db.close();
            }
        }
        return list;
    }
}
