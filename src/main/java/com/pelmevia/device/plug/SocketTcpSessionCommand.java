package com.pelmevia.device.plug;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON messages sent to a smart plug (devtype "1281", like the air conditioner).
 */
public class SocketTcpSessionCommand {

    /** Asks the plug for its switch group state; it answers with a "reorder" message. */
    public String TcpGetGroupSwitchCommand(String userID, String sn) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("devtype", "1281");
        message.put("from", userID);
        message.put("msgtype", "getgroupswitch");
        message.put("target", sn);
        return message.toString();
    }
}
