package com.syvovio.stubs.appliance;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for one appliance behind the MQTT cloud (a plain stand-in, not a rebuilt device). It
 * keeps its status as flat JSON and answers the app's messages in the form the app's parsers read.
 * Its kind is its DeviceCategory name (the cloud lists it under the big category, listEntry):
 * <ul>
 * <li>AIRCONDITION, AIRCONDITION_CONTROL, SMARTSOCKET (devtype 1281): "reinstantstatus" gets the
 * status back; "getgroupswitch" gets "regroupswitch" (version ac0x052F, soctype, hardVersion);
 * "getmulitymodes" and "getpeopleadjust" get "remulitymodes" (ac0x0558) and "repeopleadjust"; any
 * other message takes its "ac0x...." values into the status and gets "reorder" with the new
 * status.</li>
 * <li>FRIDGE, WASHER, iBOX, HEALTH_BOX: "reinstantstatus" gets the status; "order" applies its cmd
 * (ColdTemp, ChangeTemp, FreezeTemp, workmodel, resv) and gets "reorder"; anything else is echoed
 * as pass-through data.</li>
 * <li>LIGHTGATEWAY, the family gateway of the Bluetooth lights: JSON commands {"DeviceType":"1",
 * "OpCode":o,"Value":v}. OpCode 1 controls the scan (2 start, echoed, 1 go on, 0 stop); while it
 * scans, each light in range and not bound is reported as OpCode 4 with its uuid (also by
 * report()); OpCode 2 binds a uuid and answers OpCode 5 (Result "0", DeviceAddress, VID, or Result
 * "1" when that light is not in range); OpCode 3 with the mac undoes a bind. One answer may hold
 * several messages, one a line.</li>
 * <li>any other kind: "reinstantstatus" gets the status; any other message takes its values into
 * the status and gets "reorder".</li>
 * </ul>
 * Every answer but the gateway's carries "from" = the appliance's sn and "target" = the sender.
 */
public class StandInAppliance {
    public final String sn;
    public final String kind;
    final JSONObject status = new JSONObject();
    /** LIGHTGATEWAY: uuids of the lights in range and not bound (uuid chars 8..9 = type id). */
    public final java.util.Set<String> lightsInRange = new java.util.concurrent.CopyOnWriteArraySet<>();
    /** LIGHTGATEWAY: mac -> uuid of the lights it has bound. */
    public final java.util.Map<String, String> boundLights = new java.util.concurrent.ConcurrentHashMap<>();
    private boolean scanning;

    public StandInAppliance(String sn, String kind) {
        this.sn = sn;
        this.kind = kind;
        try {
            if (isAcFamily()) {
                status.put("ac0x0001", "0");
                status.put("ac0x0502", "26");
                status.put("ac0x0503", "2");
                status.put("ac0x052F", "version 1.0.0");
            } else if (isFridgeFamily()) {
                status.put("ColdTemp", 5);
                status.put("ChangeTemp", -3);
                status.put("FreezeTemp", -18);
                status.put("model", new JSONObject());
                status.put("resv", "");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean isAcFamily() {
        return kind.equals("AIRCONDITION") || kind.equals("AIRCONDITION_CONTROL") || kind.equals("SMARTSOCKET");
    }

    private boolean isFridgeFamily() {
        return kind.equals("FRIDGE") || kind.equals("WASHER") || kind.equals("iBOX") || kind.equals("HEALTH_BOX");
    }

    /** The appliance's entry in the cloud's device list (event 1003), as DeviceListManager reads it. */
    JSONObject listEntry() throws JSONException {
        JSONObject entry = new JSONObject();
        entry.put("sn", sn);
        entry.put("devid", sn);
        // the big category: plugs and control boards with the air conditioners, boxes with the
        // fridges (the app tells them apart by their model)
        entry.put("category", kind.equals("SMARTSOCKET") || kind.equals("AIRCONDITION_CONTROL") ? "AIRCONDITION"
                : kind.equals("iBOX") || kind.equals("HEALTH_BOX") ? "FRIDGE" : kind);
        entry.put("categoryid", kind.equals("TV") ? "TV" : "");
        entry.put("status", "1");
        entry.put("nick", kind + "-" + sn);
        entry.put("secret", "");
        entry.put("mac", "");
        entry.put("soc", "");
        entry.put("network", "");
        return entry;
    }

    /** A spontaneous status report, as the appliance sends when something changes on it. */
    public synchronized String report() throws JSONException {
        if (kind.equals("LIGHTGATEWAY")) {
            return scanning ? foundLights() : null;
        }
        return reply("reportstatus", "", true).toString();
    }

    /** The answer to one message from the app, or null when it is not JSON. */
    public synchronized String answer(String command) throws JSONException {
        JSONObject in;
        try {
            in = new JSONObject(command);
        } catch (JSONException e) {
            return null;
        }
        if (kind.equals("LIGHTGATEWAY")) {
            return gateway(in.optString("OpCode"), in.optString("Value"));
        }
        String msgtype = in.optString("msgtype");
        String user = in.optString("from");
        if (msgtype.equals("reinstantstatus")) {
            return reply(msgtype, user, true).toString();
        }
        if (isAcFamily()) {
            switch (msgtype) {
            case "getgroupswitch":
                JSONObject info = reply("regroupswitch", user, false);
                info.put("ac0x052F", status.optString("ac0x052F"));
                info.put("soctype", 3);
                info.put("hardVersion", "1.0");
                return info.toString();
            case "getmulitymodes":
                return reply("remulitymodes", user, false).put("ac0x0558", status.optString("ac0x0558", "0")).toString();
            case "getpeopleadjust":
                return reply("repeopleadjust", user, false).put("ac0x0559", status.optString("ac0x0559", "0")).toString();
            default:
                take(in, "ac0x");
                JSONObject done = reply("reorder", user, true);
                done.put("type", "1281");
                return done.toString();
            }
        }
        if (isFridgeFamily()) {
            if (!msgtype.equals("order")) {
                return reply("retransparent", user, false).put("data", command).toString();
            }
            applyFridgeOrder(in.optString("cmd"), in.optJSONObject("order"));
            return reply("reorder", user, true).toString();
        }
        take(in, "");
        return reply("reorder", user, true).toString();
    }

    private String gateway(String opCode, String value) throws JSONException {
        switch (opCode) {
        case "1":
            scanning = !value.equals("0");
            String found = scanning ? foundLights() : "";
            return value.equals("2") ? light("1", "2") + (found.isEmpty() ? "" : "\n" + found) : found;
        case "2":
            if (!lightsInRange.remove(value)) {
                return new JSONObject(light("5", value)).put("Result", "1").toString();
            }
            String mac = "MAC" + value.substring(value.length() - 6);
            boundLights.put(mac, value);
            return new JSONObject(light("5", value)).put("Result", "0").put("DeviceAddress", mac).put("VID", "1.0.2").toString();
        case "3":
            String uuid = boundLights.remove(value);
            if (uuid != null) {
                lightsInRange.add(uuid);
            }
            return "";
        default:
            return "";
        }
    }

    private String foundLights() throws JSONException {
        StringBuilder out = new StringBuilder();
        for (String uuid : lightsInRange) {
            out.append(out.length() == 0 ? "" : "\n").append(light("4", uuid));
        }
        return out.toString();
    }

    private static String light(String opCode, String value) throws JSONException {
        return new JSONObject().put("DeviceType", "1").put("OpCode", opCode).put("Value", value).toString();
    }

    private void applyFridgeOrder(String cmd, JSONObject order) throws JSONException {
        if (order == null) {
            return;
        }
        JSONObject tempture = order.optJSONObject("tempture");
        switch (cmd) {
        case "ColdTemp":
            status.put("ColdTemp", tempture.opt("value1"));
            break;
        case "ChangeTemp":
            status.put("ChangeTemp", tempture.opt("value2"));
            break;
        case "FreezeTemp":
            status.put("FreezeTemp", tempture.opt("value3"));
            break;
        case "workmodel":
            JSONObject modes = status.getJSONObject("model");
            for (int i = 0; i < order.getJSONArray("model").length(); i++) {
                JSONObject mode = order.getJSONArray("model").getJSONObject(i);
                modes.put(String.valueOf(mode.optInt("modeltype")), mode.optInt("value"));
            }
            break;
        case "resv":
            status.put("resv", order.optString("resv"));
            break;
        default:
            break;
        }
    }

    private void take(JSONObject in, String prefix) throws JSONException {
        Iterator<String> keys = in.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            boolean header = key.equals("msgtype") || key.equals("from") || key.equals("target") || key.equals("devtype");
            if (!header && key.startsWith(prefix)) {
                status.put(key, in.get(key));
            }
        }
    }

    private JSONObject reply(String msgtype, String user, boolean withStatus) throws JSONException {
        JSONObject out = withStatus ? new JSONObject(status.toString()) : new JSONObject();
        out.put("msgtype", msgtype);
        if (isAcFamily()) {
            out.put("devtype", "1281");
        }
        out.put("from", sn);
        out.put("target", user);
        return out;
    }
}
