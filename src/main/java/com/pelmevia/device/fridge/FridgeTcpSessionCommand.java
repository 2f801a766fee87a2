package com.pelmevia.device.fridge;

import com.google.gson.Gson;
import com.pelmevia.device.fridge.requestobject.OrderObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON messages sent to a fridge: {"from" (user id), "msgtype", "target" (sn)}, and
 * for a command its name under "cmd" and the OrderObject under "order".
 */
public class FridgeTcpSessionCommand {

    public String TcpGetFridgeCommand(String userID, String sn) throws JSONException {
        return message(userID, sn, "reinstantstatus").toString();
    }

    /**
     * cmdName is "workmodel", "ColdTemp", "ChangeTemp", "FreezeTemp", "resv" or "Camera".
     */
    public String TcpOperationCommand(String userID, String sn, OrderObject order, String cmdName) throws JSONException {
        JSONObject message = message(userID, sn, "order");
        message.put("cmd", cmdName);
        message.put("order", new JSONObject(new Gson().toJson(order)));
        return message.toString();
    }

    private static JSONObject message(String userID, String sn, String msgtype) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("from", userID);
        message.put("msgtype", msgtype);
        message.put("target", sn);
        return message;
    }
}
