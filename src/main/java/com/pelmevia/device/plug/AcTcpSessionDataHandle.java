/*
 * Filters incoming device messages and forwards the accepted ones to an Android Handler. A body is
 * parsed as JSON, or else Base64-decoded and parsed again. Only messages whose device type is
 * "1281" pass. Each forwarded Message carries the sender in its data bundle, and "reorder"
 * messages also carry TcpSocketReorderMessage and the JSON text.
 */
package com.pelmevia.device.plug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.pelmevia.xmpp.TcpSessionDataHandle;
import com.pelmevia.xmpp.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AcTcpSessionDataHandle implements TcpSessionDataHandle {
    /**
     * Handler what code for "reorder" messages; other accepted messages are sent with what left at
     * 0.
     */
    public static final int TcpSocketReorderMessage = 0x0105;

    private static final String SOCKET_STATUS = "reorder";
    private Handler ahandler;

    public AcTcpSessionDataHandle(Handler ahandler){
        this.ahandler =ahandler;
    }
    @Override
    public void AnalyzeReceivedMsg(String body, String from) {
        if (null == body || body.equals("")) {
            return;
        }

        // Rewrites a comma after the "ac0x0539" key into a colon so the text can parse as JSON.
        if (body.contains("\"ac0x0539\",")) {
            body = body.replace("\"ac0x0539\",", "\"ac0x0539\":");
        }

        JSONObject myJSONObject = null;
        myJSONObject = JsonHelper.loadJSON(body);
        if (myJSONObject == null) {
            String strBase64;
            try {
                // Base64.decode throws IllegalArgumentException on malformed input, which silently
                // drops the message.
                strBase64 = new String(Base64.decode(body.getBytes(), Base64.DEFAULT));
            } catch (IllegalArgumentException e) {
                return;
            }
            myJSONObject = JsonHelper.loadJSON(strBase64);
            if (myJSONObject == null) {
                return;
            }
            // From here body holds the decoded JSON, so a reorder message's obj is JSON text, not
            // Base64.
            body = strBase64;
        }
        String msgtype = null;
        try {
            msgtype = myJSONObject.getString("msgtype");
            String devtype = null;
            // Reorder messages name the device type under "type", others under "devtype"; a
            // missing key throws JSONException and drops the message.
            if (msgtype.equalsIgnoreCase(SOCKET_STATUS)) {
                devtype = myJSONObject.getString("type");
            } else {
                devtype = myJSONObject.getString("devtype");
            }
            if (devtype == null || !devtype.equalsIgnoreCase("1281")) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("from", from);
        msg.setData(data);
        if (msgtype == null) {
            return;
        }
        if (msgtype.equalsIgnoreCase(SOCKET_STATUS)) {
            Log.e("acdebug", "SOCKET_STATUS");
            msg.what = TcpSocketReorderMessage;
            msg.obj = body;
        }
        ahandler.sendMessage(msg);
    }
}
