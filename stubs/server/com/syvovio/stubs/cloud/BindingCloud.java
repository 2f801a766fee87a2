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
 * share codes, reset and guide texts, the Bluetooth catalogue, the lights bound through a family
 * gateway and the families' rooms, in memory.
 * The user is the one whose token the call carries.
 */
public class BindingCloud {

    /** A device the cloud knows. */
    public static class Device {
        public volatile boolean online;
        public volatile String owner;
        public volatile String nickname;
    }

    /** A Bluetooth light bound through a family gateway. */
    public static class Light {
        public String id, familyId, typeId, uuid, mac, name;
        public volatile int roomId;
    }

    /** A room of a family. */
    public static class Room {
        public int roomId, roomType;
        public String familyId, roomName;
    }

    /** Bind reply codes the screens branch on. */
    public static final String BOUND_BY_OTHER = "3049";
    public static final String ALREADY_YOURS = "3043";
    public static final String NO_DEVICE = "3002";
    public static final String SHARE_CODE_EXPIRED = "3064";

    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** Share code -> SN of the device it shares, for a bind that carries one (DeviceActions serves share/getInviteCode). */
    public final Map<String, String> shareCodes = new ConcurrentHashMap<>();
    /** Help requests sent from the contact-support form. */
    public final List<JSONObject> helpRequests = new CopyOnWriteArrayList<>();
    /** Lights bound, by id. */
    public final Map<String, Light> lights = new ConcurrentHashMap<>();
    /** Rooms of every family; each family starts with a default living room (roomType -1). */
    public final List<Room> rooms = new CopyOnWriteArrayList<>();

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
        server.route("devcenter/bluetooth/devices", call -> bean("1000", "ok", new JSONArray().put(new JSONObject()
                .put("name", "灯").put("children", new JSONArray().put(new JSONObject().put("id", 11).put("typeId", "01")
                        .put("name", "吸顶灯").put("icon", server.url() + "img/light.png").put("devIcon", "")
                        .put("cueIcon", server.url() + "img/light_reset.png").put("cueMsg", "长按开关5秒，指示灯快闪后松开"))))));
        server.route("devcenter/bluetooth/detail", call ->
                bean("1000", "ok", new JSONObject().put("icon", server.url() + "img/type" + call.json().optString("typeId") + ".png")));
        server.route("devcenter/bluetooth/bind", call -> bindLight(call.json()));
        server.route("devcenter/family/room/list", call -> {
            JSONArray list = new JSONArray();
            for (Room r : roomsOf(call.query.get("familyId"))) {
                list.put(new JSONObject().put("roomId", r.roomId).put("roomName", r.roomName).put("roomType", r.roomType));
            }
            return bean("1000", "ok", list);
        });
        server.route("devcenter/family/room/add", call -> {
            JSONObject in = call.json();
            Room r = addRoom(in.optString("familyId"), in.optString("roomName"), in.optInt("roomType"));
            JSONArray devs = in.optJSONArray("devs");
            for (int i = 0; devs != null && i < devs.length(); i++) {
                Light l = lights.get(devs.getJSONObject(i).optString("id"));
                if (l != null) {
                    l.roomId = r.roomId;
                }
            }
            return bean("1000", "ok", new JSONObject().put("roomId", r.roomId));
        });
        server.route("devcenter/netconfig/barcodeImg", call ->
                bean("1000", "ok", new JSONObject().put("url", server.url() + "img/barcode.png")));
    }

    /**
     * BIND_BLUETOOTH_DEV: without an id, a light the gateway has just bound joins the family
     * (btDevId, and CountByTypeIdInFamily = lights of its type there); with an id, the light
     * gets its name and room.
     */
    private JSONObject bindLight(JSONObject in) throws Exception {
        Light l = lights.get(in.optString("id"));
        if (l != null) {
            l.name = in.optString("name");
            l.roomId = in.optInt("roomId");
            return bean("1000", "ok", null);
        }
        l = new Light();
        l.id = String.valueOf(lights.size() + 1);
        l.familyId = in.optString("familyId");
        l.uuid = in.optString("uuidValue");
        l.typeId = l.uuid.substring(8, 10);
        l.mac = in.optString("macAddr");
        l.name = in.optString("name");
        lights.put(l.id, l);
        int count = 0;
        for (Light other : lights.values()) {
            count += other.familyId.equals(l.familyId) && other.typeId.equals(l.typeId) ? 1 : 0;
        }
        return bean("1000", "ok", new JSONObject().put("btDevId", l.id).put("CountByTypeIdInFamily", String.valueOf(count)));
    }

    private synchronized List<Room> roomsOf(String familyId) {
        List<Room> out = new java.util.ArrayList<>();
        for (Room r : rooms) {
            if (r.familyId.equals(familyId)) {
                out.add(r);
            }
        }
        if (out.isEmpty()) {
            out.add(addRoom(familyId, "客厅", -1));
        }
        return out;
    }

    private synchronized Room addRoom(String familyId, String name, int type) {
        Room r = new Room();
        r.roomId = 100 + rooms.size();
        r.familyId = familyId;
        r.roomName = name;
        r.roomType = type;
        rooms.add(r);
        return r;
    }

    /** A device the cloud knows, not bound yet. */
    public Device addDevice(String sn, boolean online) {
        Device d = new Device();
        d.online = online;
        devices.put(sn, d);
        return d;
    }
}
