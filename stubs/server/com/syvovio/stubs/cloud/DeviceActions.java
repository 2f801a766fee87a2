package com.syvovio.stubs.cloud;

import static com.syvovio.stubs.cloud.CloudServer.bean;

import com.syvovio.stubs.appliance.ShadowSmartPJni;

import java.util.LinkedHashMap;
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
 * ("devModel/sn/v1") and the model table ("devModel/list/v1"), bind and unbind (device centre, by the user of
 * the session token), share codes
 * ("share/getInviteCode"), the device's nickname (getNickName, modifyName) and the backup
 * registration calls ("user/register/backups/v1", "user/register/delete/v1"), and the binding
 * screens' calls: online check, failure reasons, help requests, reset, QR and barcode guides, the
 * Bluetooth catalogue, the lights bound through a family gateway and the families' rooms, and the
 * rooms that an air conditioner can be placed in (devAttribute/list/v1, devModel/get/devRoom/v1). State is
 * in memory: the devices made at the factory (product, passwords), which have reported in (online), who
 * owns and who shares each device (by the user's phone, whichever session they sign in with), the share
 * codes given out, and the guides and catalogue set for what the screens send (failReasons, lightType,
 * qrLocation, gatewayQr, barcodes; 1004 when nothing is set for it). A bound device also becomes a
 * stand-in appliance of the MQTT cloud (ShadowSmartPJni), so it comes online there; unbinding removes it.
 *
 * Bind codes (the forms every bind caller reads: BindDeviceControler, BindUtils and the binding
 * screens): 1000 bound, 3002 no such device, 3064 share code not valid, 3005 a vcode other than the
 * device's own password, 3049 bound by another user (data.phone). A device made without a password of
 * its own takes the default that the app sends with the bind, which differs by path (4000000000 from
 * the password dialog, the type answer's key or 0000000000 from the network setup).
 * Unbind: 1000, or 3070 when the user has no such device. Share: 1000 (invitCode,
 * devShareCount), 3006 for another user's device, 3055 without data when nobody owns it (the
 * reading of the binding screens' ShareDeviceActivity).
 */
public class DeviceActions {
    private static final Map<CloudServer, DeviceActions> INSTALLED = new WeakHashMap<>();
    /** Answer code of a guide or catalogue with nothing set for what was asked. */
    private static final String NONE = "1004";
    /** A model code by big category, of the forms whose prefix the app's device list reads. */
    private static final Map<String, String> MODELS = Map.of("AIRCONDITION", "KFR-35GW/A1", "SMARTSOCKET", "KKCZ-10A",
            "AIRCONDITION_CONTROL", "KC1-01", "AIRCLEANER", "KJ-200F", "WASHER", "XYJ-80", "iBOX", "ML-iBOX",
            "HEALTH_BOX", "ML-iTMS");

    /** Devices made at the factory: sn -> the device-type record the query answers. */
    private final Map<String, JSONObject> products = new ConcurrentHashMap<>();
    /** sn -> the device's own password, for the devices made with one (apart from their AP key). */
    public final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** sn -> phone of the owner. */
    public final Map<String, String> owners = new ConcurrentHashMap<>();
    /** sn -> phones of the users it is shared with. */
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
    /** Failure-reason texts by the textType the screen asks for. */
    public final Map<String, String> failReasons = new ConcurrentHashMap<>();
    /** The Bluetooth light catalogue: category -> its types {id, typeId, name, icon, devIcon, cueIcon, cueMsg}. */
    private final Map<String, JSONArray> lightTypes = new LinkedHashMap<>();
    /** Where the QR code is, by ewmType: {type_name, url[]} per category. */
    private final Map<String, JSONArray> qrLocations = new ConcurrentHashMap<>();
    /** The gateway's QR code picture (the screen sends nothing), or null. */
    public volatile String gatewayQr;
    /** Barcode location pictures by picType. */
    public final Map<String, String> barcodes = new ConcurrentHashMap<>();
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
        s.route("devcenter/netconfig/failReason", call -> {
            String text = a.failReasons.get(call.json().optString("textType"));
            return text == null ? bean(NONE, "no reason", null) : bean("1000", "ok", new JSONObject().put("text", text));
        });
        s.route("devcenter/netconfig/askForHelp", call -> {
            a.helpRequests.add(call.json());
            return bean("1000", "ok", null);
        });
        s.route("devcenter/netconfig/resetInfo", call -> {
            JSONObject type = a.lightType(call.json().optInt("id"));
            return type == null ? bean(NONE, "no such light type", null) : bean("1000", "ok", new JSONObject()
                    .put("cueIcon", type.getString("cueIcon")).put("cueMsg", type.getString("cueMsg")));
        });
        s.route("devcenter/netconfig/qrLocation", call -> {
            JSONArray list = a.qrLocations.get(call.json().optString("ewmType"));
            return list == null ? bean(NONE, "no QR locations", null) : bean("1000", "ok", null).put("dataList", list);
        });
        s.route("devcenter/netconfig/qrCode", call ->
                a.gatewayQr == null ? bean(NONE, "no QR code", null) : bean("1000", "ok", a.gatewayQr));
        s.route("devcenter/bluetooth/devices", call -> a.catalogue());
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
        s.route("devcenter/netconfig/barcodeImg", call -> {
            String url = a.barcodes.get(call.json().optString("picType"));
            return url == null ? bean(NONE, "no picture", null) : bean("1000", "ok", new JSONObject().put("url", url));
        });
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
     * key. A device's own password, when it has one, goes in passwords. Its model code (dm_code) has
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

    /**
     * A Bluetooth light type of the catalogue, in its category, with its reset guide (the picture
     * and text that netconfig/resetInfo answers for its id).
     */
    public synchronized void lightType(String category, int id, String typeId, String name, String cueIcon, String cueMsg) {
        try {
            JSONObject type = new JSONObject().put("id", id).put("typeId", typeId).put("name", name)
                    .put("icon", server.url() + "img/type" + typeId + ".png").put("devIcon", "")
                    .put("cueIcon", cueIcon).put("cueMsg", cueMsg);
            lightTypes.computeIfAbsent(category, k -> new JSONArray()).put(type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The light type of the id, or null. */
    private synchronized JSONObject lightType(int id) {
        for (JSONArray types : lightTypes.values()) {
            for (int i = 0; i < types.length(); i++) {
                if (types.optJSONObject(i).optInt("id") == id) {
                    return types.optJSONObject(i);
                }
            }
        }
        return null;
    }

    private synchronized JSONObject catalogue() throws Exception {
        if (lightTypes.isEmpty()) {
            return bean(NONE, "no light types", null);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> e : lightTypes.entrySet()) {
            list.put(new JSONObject().put("name", e.getKey()).put("children", e.getValue()));
        }
        return bean("1000", "ok", list);
    }

    /** Where the QR code is on a category's devices (the pictures), as listed for the ewmType. */
    public void qrLocation(String ewmType, String category, String... pictures) {
        try {
            qrLocations.computeIfAbsent(ewmType, k -> new JSONArray())
                    .put(new JSONObject().put("type_name", category).put("url", new JSONArray(pictures)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user (phone) whose session the token is. */
    private String userOf(String token) {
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
        String user = userOf(token);
        return user.equals(owners.get(sn)) || shared.getOrDefault(sn, Set.of()).contains(user);
    }

    private JSONObject deviceType(String sn) throws Exception {
        JSONObject p = products.get(sn);
        if (p == null) {
            return new JSONObject().put("code", "3002").put("message", "设备不存在");
        }
        JSONObject data = new JSONObject(p.toString()).put("isbind", owners.containsKey(sn) ? "1" : "0")
                .put("onlineStatus", online.contains(sn) ? "1" : "0");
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
        String user = userOf(token);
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
            shared.computeIfAbsent(sn, k -> ConcurrentHashMap.newKeySet()).add(user);
            return CloudServer.bean("1000", "ok", null);
        }
        String owner = owners.get(sn);
        if (owner != null && !owner.equals(user)) {
            return CloudServer.bean("3049", "设备已被绑定", new JSONObject().put("phone", owner));
        }
        String own = passwords.get(sn);
        if (own != null && phone.has("vcode") && !phone.getString("vcode").equals(own)) {
            return CloudServer.bean("3005", "设备密码错误", null);
        }
        owners.put(sn, user);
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
        String user = userOf(token);
        String sn = phone.optString("sn");
        if (user.equals(owners.get(sn))) {
            owners.remove(sn);
            shared.remove(sn);
            shareCodes.values().removeIf(sn::equals);
            ShadowSmartPJni.removeAppliance(sn);
        } else if (!shared.containsKey(sn) || !shared.get(sn).remove(user)) {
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
        if (!owner.equals(userOf(token))) {
            return CloudServer.bean("3006", "只有绑定者才能分享", new JSONObject().put("phone", owner));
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
