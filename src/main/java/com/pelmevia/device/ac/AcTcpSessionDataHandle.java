package com.pelmevia.device.ac;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.pelmevia.xmpp.TcpSessionDataHandle;
import com.pelmevia.xmpp.util.JsonHelper;

import org.json.JSONObject;

/**
 * Parses an air conditioner's messages (devtype "1281"; "type" in "reorder" replies) and hands
 * each to the AC's handler with the sender's sn under "from": what 256 status answer, 257 status
 * report or command reply, 258 device info, 259 multi-mode, 260 people adjust, 261-263 alarms,
 * 264 anything else (a custom command's reply).
 */
public class AcTcpSessionDataHandle implements TcpSessionDataHandle {
    private final Handler ahandler;

    public AcTcpSessionDataHandle(Handler ahandler) {
        this.ahandler = ahandler;
    }

    @Override
    public void AnalyzeReceivedMsg(String body, String from) {
        if (null == body || body.equals("")) {
            return;
        }
        // The device sends this key followed by a comma instead of a colon.
        if (body.contains("\"ac0x0539\",")) {
            body = body.replace("\"ac0x0539\",", "\"ac0x0539\":");
        }
        JSONObject json = JsonHelper.loadJSON(body);
        if (json == null) {
            // Some devices wrap the JSON in Base64.
            String decoded;
            try {
                decoded = new String(Base64.decode(body.getBytes(), Base64.DEFAULT));
            } catch (IllegalArgumentException e) {
                return;
            }
            json = JsonHelper.loadJSON(decoded);
            if (json == null) {
                return;
            }
            body = decoded;
        }
        String msgtype = json.optString("msgtype");
        String devtype = json.optString(msgtype.equalsIgnoreCase("reorder") ? "type" : "devtype");
        if (!devtype.equalsIgnoreCase("1281")) {
            return;
        }
        Message msg = ahandler.obtainMessage(what(msgtype), body);
        Bundle data = new Bundle();
        data.putString("from", from);
        msg.setData(data);
        ahandler.sendMessage(msg);
    }

    private static int what(String msgtype) {
        switch (msgtype.toLowerCase()) {
        case "reinstantstatus":
            return 256;
        case "reportstatus":
        case "reorder":
            return 257;
        case "regroupswitch":
            return 258;
        case "remulitymodes":
            return 259;
        case "repeopleadjust":
            return 260;
        case "reportalarm":
            return 261;
        case "reportfault":
            return 262;
        case "reportnotice":
            return 263;
        default:
            return 264;
        }
    }
}
