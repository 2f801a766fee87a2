package com.syvovio.stubs.cloud;

import static com.syvovio.stubs.cloud.CloudServer.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the device centre's binding API (Service BIND_DEVICE ... ASK_FOR_HELP_NETWORK),
 * installed on a CloudServer: devices the cloud knows (online or not, bound to whom, nickname),
 * share codes, reset and guide texts, the Bluetooth catalogue and the family's rooms, in memory.
 * The user is the one whose token the call carries.
 */
public class BindingCloud {

    /** A device the cloud knows. */
    public static class Device {
        public volatile boolean online;
        public volatile String owner;
        public volatile String nickname;
    }

    /** Bind reply codes the screens branch on. */
    public static final String BOUND_BY_OTHER = "3049";
    public static final String ALREADY_YOURS = "3043";
    public static final String NO_DEVICE = "3002";
    public static final String SHARE_CODE_EXPIRED = "3064";

    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** Share code -> SN of the device it shares. */
    public final Map<String, String> shareCodes = new ConcurrentHashMap<>();
    /** Help requests sent from the contact-support form. */
    public final List<JSONObject> helpRequests = new CopyOnWriteArrayList<>();

    public BindingCloud(CloudServer server) {
        server.token("devcenter/device/bind", call -> {
            JSONObject phone = call.json().getJSONObject("phone");
            String sn = phone.optString("sn");
            String shareCode = phone.optString("sharecode");
            Device d = devices.get(sn);
            if (d == null) {
                return bean(NO_DEVICE, "设备不存在", null);
            }
            String user = call.header("token");
            if (!shareCode.isEmpty()) {
                if (!sn.equals(shareCodes.get(shareCode))) {
                    return bean(SHARE_CODE_EXPIRED, "邀请码已过期", null);
                }
                return bean("1000", "ok", null);
            }
            if (user.equals(d.owner)) {
                return bean(ALREADY_YOURS, "绑定关系已存在", null);
            }
            if (d.owner != null) {
                return bean(BOUND_BY_OTHER, "设备已被绑定", null);
            }
            d.owner = user;
            return bean("1000", "ok", null);
        });
        server.route("devcenter/device/isOnline", call -> {
            Device d = devices.get(call.json().optString("sn"));
            return bean("1000", "ok", new JSONObject().put("onlineStatus", d != null && d.online ? "1" : "0"));
        });
        server.token("devcenter/device/modifyName", call -> {
            JSONObject phone = call.json().getJSONObject("phone");
            Device d = devices.get(phone.optString("sn"));
            if (d == null || !call.header("token").equals(d.owner)) {
                return bean(NO_DEVICE, "设备不存在", null);
            }
            d.nickname = phone.optString("nickname");
            return bean("1000", "ok", null);
        });
        server.token("devcenter/share/getInviteCode", call -> {
            String sn = call.json().getJSONObject("phone").optString("sn");
            String code = "INV" + sn.hashCode();
            shareCodes.put(code, sn);
            return bean("1000", "ok", new JSONObject().put("invitCode", code).put("devShareCount", 0));
        });
        server.route("devcenter/netconfig/failReason", call ->
                bean("1000", "ok", new JSONObject().put("text", "1. 路由器密码错误；\n2. 设备离路由器太远。")));
        server.route("devcenter/netconfig/askForHelp", call -> {
            helpRequests.add(call.json());
            return bean("1000", "ok", null);
        });
        server.route("devcenter/netconfig/resetInfo", call ->
                bean("1000", "ok", new JSONObject().put("cueIcon", server.url() + "img/reset.png")
                        .put("cueMsg", "长按开关5秒，指示灯快闪后松开")));
        server.route("devcenter/netconfig/qrLocation", call -> new JSONObject().put("code", "1000").put("msg", "ok")
                .put("dataList", new JSONArray().put(new JSONObject().put("type_name", "空调")
                        .put("url", new JSONArray().put(server.url() + "img/qr_ac.png")))));
        server.route("devcenter/netconfig/qrCode", call -> bean("1000", "ok", server.url() + "img/gateway_qr.png"));
        server.route("devcenter/netconfig/barcodeImg", call ->
                bean("1000", "ok", new JSONObject().put("url", server.url() + "img/barcode.png")));
    }

    /** A device the cloud knows, not bound yet. */
    public Device addDevice(String sn, boolean online) {
        Device d = new Device();
        d.online = online;
        devices.put(sn, d);
        return d;
    }
}
