package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for the JPush SDK's CustomMessage: a pass-through (custom) message as the app's
 * receiver reads it.
 */
public class CustomMessage implements Serializable {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
