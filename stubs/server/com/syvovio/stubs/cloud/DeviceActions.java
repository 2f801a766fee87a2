package com.syvovio.stubs.cloud;

import static com.syvovio.stubs.cloud.CloudServer.bean;

import com.syvovio.stubs.appliance.ShadowSmartPJni;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in cloud's device actions (binding area): the device-type query by SN
 * ("devModel/sn/v1") and the model table ("devModel/list/v1"), bind and unbind (device centre, by the session token), share codes
 * ("share/getInviteCode"), the device's nickname (getNickName, modifyName) and the backup
 * registration calls ("user/register/backups/v1", "user/register/delete/v1"), and the binding
 * screens' calls: online check, failure reasons, help requests, reset, QR and barcode guides, the
 * Bluetooth catalogue, the lights bound through a family gateway and the families' rooms, and the
 * rooms that an air conditioner can be placed in (devAttribute/list/v1, devModel/get/devRoom/v1). State is
 * in memory: the devices made at the factory (product), which have reported in (online), who owns
 * and who shares each device, the share codes given out. A bound device also becomes a stand-in
 * appliance of the MQTT cloud (ShadowSmartPJni), so it comes online there; unbinding removes it.
 *
 * Bind codes (the forms every bind caller reads: BindDeviceControler, BindUtils and the binding
 * screens): 1000 bound, 3002 no such device, 3064 share code not valid, 3005 wrong device
 * password (vcode), 3049 bound by another user (data.phone).
 * Unbind: 1000, or 3070 when the user has no such device. Share: 1000 (invitCode,
 * devShareCount), 3006 for another user's device, 3055 without data when nobody owns it (the
 * reading of the binding screens' ShareDeviceActivity).
 */
public class DeviceActions {
    private static final Map<CloudServer, DeviceActions> INSTALLED = new WeakHashMap<>();
    /** A model code by big category, of the forms whose prefix the app's device list reads. */
    private static final Map<String, String> MODELS = Map.of("AIRCONDITION", "KFR-35GW/A1", "SMARTSOCKET", "KKCZ-10A",
            "AIRCONDITION_CONTROL", "KC1-01", "AIRCLEANER", "KJ-200F", "WASHER", "XYJ-80", "iBOX", "ML-iBOX",
            "HEALTH_BOX", "ML-iTMS");

    /** Devices made at the factory: sn -> the device-type record the query answers. */
    private final Map<String, JSONObject> products = new ConcurrentHashMap<>();
    /** sn -> session token of the owner. */
    public final Map<String, String> owners = new ConcurrentHashMap<>();
    /** sn -> tokens of the users it is shared with. */
    private final Map<String, Set<String>> shared = new ConcurrentHashMap<>();
    /** share code -> sn. */
    private final Map<String, String> shareCodes = new ConcurrentHashMap<>();
    /** session token -> the user's phone. */
    private final Map<String, String> phones = new ConcurrentHashMap<>();
    /** sn -> the nickname its owner gave it. */
    public final Map<String, String> nicknames = new ConcurrentHashMap<>();
    /** Backup registrations received, as "backups sn" / "delete sn". */
    public final List<String> registrations = new CopyOnWriteArrayList<>();
    /** SNs of the devices that have reported in (online), bound or not. */
    public final Set<String> online = ConcurrentHashMap.newKeySet();
    /** Help requests sent from the contact-support form. */
    public final List<JSONObject> helpRequests = new CopyOnWriteArrayList<>();
    /** Lights bound, by id. */
    public final Map<String, Light> lights = new ConcurrentHashMap<>();
    /** Rooms of every family; each family starts with a default living room (roomType -1). */
    public final List<Room> rooms = new CopyOnWriteArrayList<>();
    /** Room names that an air conditioner can be placed in, and the room set for each AC's sn. */
    public final List<String> acRoomNames = new CopyOnWriteArrayList<>(List.of("客厅", "卧室", "书房"));
    public final Map<String, String> acRooms = new ConcurrentHashMap<>();
    private final CloudServer server;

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

    private DeviceActions(CloudServer server) {
        this.server = server;
    }

    /** Adds the actions to the server. */
    public static synchronized void install(CloudServer s) {
        DeviceActions a = new DeviceActions(s);
        INSTALLED.put(s, a);
        s.superApp("devModel/sn/v1", call -> a.deviceType(call.json().optString("sn")));
        s.superApp("devModel/list/v1", call -> a.modelTable());
        s.token("devcenter/device/bind", call -> a.bind(call.header("token"), call.json().getJSONObject("phone")));
        s.token("devcenter/device/unbind", call -> a.unbind(call.header("token"), call.json().getJSONObject("phone")));
        s.token("devcenter/share/getInviteCode", call -> a.share(call.header("token"), call.json().getJSONObject("phone")));
        s.token("devcenter/device/getNickName", call -> a.nickname(call.header("token"), call.json().getJSONObject("phone"), false));
        s.token("devcenter/device/modifyName", call -> a.nickname(call.header("token"), call.json().getJSONObject("phone"), true));
        s.superApp("user/register/backups/v1", call -> a.register("backups", call.json()));
        s.superApp("devAttribute/list/v1", call -> {
            JSONArray names = new JSONArray();
            for (String n : a.acRoomNames) {
                names.put(new JSONObject().put("name", n));
            }
            return bean("1000", "ok", null).put("dataList", names);
        });
        s.superApp("devModel/get/devRoom/v1", call -> {
            String room = a.acRooms.get(call.json().optString("sn"));
            return room == null ? bean("1001", "no room", null) : bean("1000", "ok", new JSONObject().put("roomText", room));
        });
        s.superApp("user/register/delete/v1", call -> a.register("delete", call.json()));
        s.route("devcenter/device/isOnline", call -> {
            String sn = call.json().optString("sn");
            return bean("1000", "ok", new JSONObject().put("onlineStatus", a.online.contains(sn) ? "1" : "0"));
        });
        s.route("devcenter/netconfig/failReason", call ->
                bean("1000", "ok", new JSONObject().put("text", "1. 路由器密码错误；\n2. 设备离路由器太远。")));
        s.route("devcenter/netconfig/askForHelp", call -> {
            a.helpRequests.add(call.json());
            return bean("1000", "ok", null);
        });
        s.route("devcenter/netconfig/resetInfo", call ->
                bean("1000", "ok", new JSONObject().put("cueIcon", s.url() + "img/reset.png")
                        .put("cueMsg", "长按开关5秒，指示灯快闪后松开")));
        s.route("devcenter/netconfig/qrLocation", call -> new JSONObject().put("code", "1000").put("msg", "ok")
                .put("dataList", new JSONArray().put(new JSONObject().put("type_name", "空调")
                        .put("url", new JSONArray().put(s.url() + "img/qr_ac.png")))));
        s.route("devcenter/netconfig/qrCode", call -> bean("1000", "ok", s.url() + "img/gateway_qr.png"));
        s.route("devcenter/bluetooth/devices", call -> bean("1000", "ok", new JSONArray().put(new JSONObject()
                .put("name", "灯").put("children", new JSONArray().put(new JSONObject().put("id", 11).put("typeId", "01")
                        .put("name", "吸顶灯").put("icon", s.url() + "img/light.png").put("devIcon", "")
                        .put("cueIcon", s.url() + "img/light_reset.png").put("cueMsg", "长按开关5秒，指示灯快闪后松开"))))));
        s.route("devcenter/bluetooth/detail", call ->
                bean("1000", "ok", new JSONObject().put("icon", s.url() + "img/type" + call.json().optString("typeId") + ".png")));
        s.route("devcenter/bluetooth/bind", call -> a.bindLight(call.json()));
        s.route("devcenter/family/room/list", call -> {
            JSONArray list = new JSONArray();
            for (Room r : a.roomsOf(call.query.get("familyId"))) {
                list.put(new JSONObject().put("roomId", r.roomId).put("roomName", r.roomName).put("roomType", r.roomType));
            }
            return bean("1000", "ok", list);
        });
        s.route("devcenter/family/room/add", call -> {
            JSONObject in = call.json();
            Room r = a.addRoom(in.optString("familyId"), in.optString("roomName"), in.optInt("roomType"));
            JSONArray devs = in.optJSONArray("devs");
            for (int i = 0; devs != null && i < devs.length(); i++) {
                Light l = a.lights.get(devs.getJSONObject(i).optString("id"));
                if (l != null) {
                    l.roomId = r.roomId;
                }
            }
            return bean("1000", "ok", new JSONObject().put("roomId", r.roomId));
        });
        s.route("devcenter/netconfig/barcodeImg", call ->
                bean("1000", "ok", new JSONObject().put("url", s.url() + "img/barcode.png")));
    }

    /** The device actions of a started server. */
    public static synchronized DeviceActions of(CloudServer s) {
        return INSTALLED.get(s);
    }

    /**
     * A signed-in user without going through login: the token the device centre accepts, and the
     * user's phone. Users signed in through AccountActions are known by their device-centre token.
     */
    public void session(String token, String phone) {
        server.tokens.add(token);
        phones.put(token, phone);
    }

    /**
     * A device made at the factory. kind is its big category (dy_big_code: AIRCONDITION,
     * FRIDGE, SMARTSOCKET...), netMode its network setup mode (net_mode_code), hotspot its AP
     * key, which is also the password a bind must carry when given. Its model code (dm_code) has
     * the prefix that the app's device list reads for the kind (MODELS).
     */
    public JSONObject product(String sn, String kind, String netMode, String hotspot) {
        try {
            JSONObject p = new JSONObject().put("dm_code", MODELS.getOrDefault(kind, "M-" + kind)).put("dm_name", kind + " " + sn.substring(0, 4))
                    .put("dy_big_code", kind).put("dy_big_name", kind).put("net_mode_code", netMode)
                    .put("hotspot", hotspot).put("is_new_network", "0").put("is_fault_process", "0")
                    .put("is_integration", "0").put("statusCommond", "").put("isbindCard", "0");
            products.put(sn, p);
            return p;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone of the user whose session the token is. */
    private String phoneOf(String token) {
        if (server.account != null) {
            for (AccountActions.User u : server.account.users.values()) {
                if (token.equals(u.devCenterToken)) {
                    return u.phone;
                }
            }
        }
        return phones.getOrDefault(token, "");
    }

    /** Whether the user of the token has the device (own or shared). */
    public boolean hasDevice(String token, String sn) {
        return token.equals(owners.get(sn)) || shared.getOrDefault(sn, Set.of()).contains(token);
    }

    private JSONObject deviceType(String sn) throws Exception {
        JSONObject p = products.get(sn);
        if (p == null) {
            return new JSONObject().put("code", "3002").put("message", "设备不存在");
        }
        JSONObject data = new JSONObject(p.toString()).put("isbind", owners.containsKey(sn) ? "1" : "0")
                .put("onlineStatus", "0");
        return new JSONObject().put("code", "1000").put("data", data);
    }

    /**
     * The model table (devModel/list/v1, DEVICE_ALL's "dataList"): an entry in AppData's fields for
     * each device made at the factory, its material code being SN characters 3 to 9.
     */
    private JSONObject modelTable() throws Exception {
        JSONArray table = new JSONArray();
        for (Map.Entry<String, JSONObject> e : products.entrySet()) {
            JSONObject p = e.getValue();
            table.put(new JSONObject().put("dmCode", p.getString("dm_code")).put("dmName", p.getString("dm_name"))
                    .put("materialCode", e.getKey().substring(3, Math.min(10, e.getKey().length())))
                    .put("netName", p.getString("net_mode_code")).put("isEncrypt", "0")
                    .put("isFaultProcess", p.getString("is_fault_process")).put("isIntegration", p.getString("is_integration"))
                    .put("statusCommond", p.getString("statusCommond")));
        }
        return bean("1000", "ok", null).put("dataList", table);
    }

    private JSONObject bind(String token, JSONObject phone) throws Exception {
        String sn = phone.optString("sn");
        String code = phone.optString("sharecode");
        JSONObject p = products.get(sn);
        if (p == null) {
            return CloudServer.bean("3002", "设备不存在", null);
        }
        if (!code.isEmpty()) {
            if (!sn.equals(shareCodes.get(code)) || !owners.containsKey(sn)) {
                return CloudServer.bean("3064", "分享码已过期", null);
            }
            shared.computeIfAbsent(sn, k -> ConcurrentHashMap.newKeySet()).add(token);
            return CloudServer.bean("1000", "ok", null);
        }
        String owner = owners.get(sn);
        if (owner != null && !owner.equals(token)) {
            return CloudServer.bean("3049", "设备已被绑定", new JSONObject().put("phone", phoneOf(owner)));
        }
        if (phone.has("vcode") && !phone.getString("vcode").equals(p.getString("hotspot"))) {
            return CloudServer.bean("3005", "设备密码错误", null);
        }
        owners.put(sn, token);
        ShadowSmartPJni.addAppliance(sn, p.getString("dy_big_code"));
        return CloudServer.bean("1000", "ok", null);
    }

    /** The owner's nickname of a device (top-level "nickname"), or sets it. */
    private JSONObject nickname(String token, JSONObject phone, boolean set) throws Exception {
        String sn = phone.optString("sn");
        if (!hasDevice(token, sn)) {
            return CloudServer.bean("3002", "设备不存在", null);
        }
        if (set) {
            nicknames.put(sn, phone.optString("nickname"));
        }
        return CloudServer.bean("1000", "ok", null).put("nickname", nicknames.getOrDefault(sn, ""));
    }

    private JSONObject unbind(String token, JSONObject phone) throws Exception {
        String sn = phone.optString("sn");
        if (token.equals(owners.get(sn))) {
            owners.remove(sn);
            shared.remove(sn);
            shareCodes.values().removeIf(sn::equals);
            ShadowSmartPJni.removeAppliance(sn);
        } else if (!shared.containsKey(sn) || !shared.get(sn).remove(token)) {
            return CloudServer.bean("3070", "设备未绑定", null);
        }
        return CloudServer.bean("1000", "ok", null);
    }

    private JSONObject share(String token, JSONObject phone) throws Exception {
        String sn = phone.optString("sn");
        String owner = owners.get(sn);
        if (owner == null) {
            return CloudServer.bean("3055", "设备未绑定", null);
        }
        if (!owner.equals(token)) {
            return CloudServer.bean("3006", "只有绑定者才能分享", new JSONObject().put("phone", phoneOf(owner)));
        }
        String code = Integer.toString(Math.abs((sn + shareCodes.size() + System.nanoTime()).hashCode()), 36);
        shareCodes.put(code, sn);
        return CloudServer.bean("1000", "ok", new JSONObject().put("invitCode", code)
                .put("devShareCount", shared.getOrDefault(sn, Set.of()).size()));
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

    private JSONObject register(String what, JSONObject params) throws Exception {
        registrations.add(what + " " + params.optString("sn"));
        return new JSONObject().put("code", "1000");
    }
}
