package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for the JPush SDK's NotificationMessage: a notification as the app's receiver reads it
 * (extras are a JSON object text).
 */
public class NotificationMessage implements Serializable {
    public String msgId;
    public String notificationContent;
    public String notificationExtras = "{}";

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationContent='"
                + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}
