package com.pelmevia.device.ac;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON messages sent to an air conditioner: {"devtype", "from" (user id), "msgtype",
 * "target" (sn)}, and for a command the value under "ac0x<code as 4 hex digits>".
 */
public class AcTcpSessionCommand {

    public String TcpGetAcStatusCommand(String userID, String sn, String devtype) throws JSONException {
        return message(userID, sn, devtype, "reinstantstatus").toString();
    }

    public String TcpGetMulityModesCommand(String userID, String sn, String devtype) throws JSONException {
        return message(userID, sn, devtype, "getmulitymodes").toString();
    }

    public String TcpGetPeopleAdjustCommand(String userID, String sn, String devtype) throws JSONException {
        return message(userID, sn, devtype, "getpeopleadjust").toString();
    }

    public String TcpGetGroupSwitchCommand(String userID, String sn, String devtype) throws JSONException {
        return message(userID, sn, devtype, "getgroupswitch").toString();
    }

    public String TcpOperationCommand(String userID, String sn, int code, String value) throws JSONException {
        JSONObject order = message(userID, sn, "1281", "order");
        order.put(String.format("ac0x%04X", code), value);
        return order.toString();
    }

    static JSONObject message(String userID, String sn, String devtype, String msgtype) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("devtype", devtype);
        message.put("from", userID);
        message.put("msgtype", msgtype);
        message.put("target", sn);
        return message;
    }
}
