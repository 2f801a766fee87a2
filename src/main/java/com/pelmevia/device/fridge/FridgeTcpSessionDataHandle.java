package com.pelmevia.device.fridge;

import android.os.Handler;

import com.pelmevia.xmpp.TcpSessionDataHandle;
import com.pelmevia.xmpp.util.JsonHelper;

import org.json.JSONObject;

/**
 * Parses a fridge's messages: a status (answer, report or command reply) goes to the fridge's
 * handler as what 0x10003, anything else as pass-through data, what 0x90014.
 */
public class FridgeTcpSessionDataHandle implements TcpSessionDataHandle {
    private static final int STATUS = 0x10003;
    private static final int TRANSPARENT = 0x90014;
    private final Handler handler;

    public FridgeTcpSessionDataHandle(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void AnalyzeReceivedMsg(String body, String fromSn) {
        JSONObject json = JsonHelper.loadJSON(body);
        if (json == null) {
            return;
        }
        String msgtype = json.optString("msgtype");
        boolean status = msgtype.equalsIgnoreCase("reinstantstatus") || msgtype.equalsIgnoreCase("reportstatus")
                || msgtype.equalsIgnoreCase("reorder");
        handler.obtainMessage(status ? STATUS : TRANSPARENT, body).sendToTarget();
    }
}
