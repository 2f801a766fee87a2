package com.syvovio.stubs.cloud;

import com.syvovio.stubs.appliance.ShadowSmartPJni;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The stand-in cloud's device actions (binding area): the device-type query by SN
 * ("devModel/sn/v1"), bind and unbind (device centre, by the session token), share codes
 * ("share/getInviteCode"), the device's nickname (getNickName, modifyName) and the backup
 * registration calls ("user/register/backups/v1", "user/register/delete/v1"). State is in memory: the devices made at the factory (product), who
 * owns and who shares each device, the share codes given out. A bound device also becomes a
 * stand-in appliance of the MQTT cloud (ShadowSmartPJni), so it comes online there; unbinding
 * removes it.
 *
 * Bind codes (as BindDeviceControler reads them): 1000 bound, 3002 no such device, 3004 share
 * code not valid, 3005 wrong device password (vcode), 3006 bound by another user (data.phone).
 * Unbind: 1000, or 3070 when the user has no such device. Share: 1000 (invitCode,
 * devShareCount), 3006 for another user's device, 2007 when nobody owns it.
 */
public class DeviceActions {
    private static final Map<CloudServer, DeviceActions> INSTALLED = new WeakHashMap<>();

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
    private final CloudServer server;

    private DeviceActions(CloudServer server) {
        this.server = server;
    }

    /** Adds the actions to the server. */
    public static synchronized void install(CloudServer s) {
        DeviceActions a = new DeviceActions(s);
        INSTALLED.put(s, a);
        s.superApp("devModel/sn/v1", call -> a.deviceType(call.json().optString("sn")));
        s.token("devcenter/device/bind", call -> a.bind(call.header("token"), call.json().getJSONObject("phone")));
        s.token("devcenter/device/unbind", call -> a.unbind(call.header("token"), call.json().getJSONObject("phone")));
        s.token("devcenter/share/getInviteCode", call -> a.share(call.header("token"), call.json().getJSONObject("phone")));
        s.token("devcenter/device/getNickName", call -> a.nickname(call.header("token"), call.json().getJSONObject("phone"), false));
        s.token("devcenter/device/modifyName", call -> a.nickname(call.header("token"), call.json().getJSONObject("phone"), true));
        s.superApp("user/register/backups/v1", call -> a.register("backups", call.json()));
        s.superApp("user/register/delete/v1", call -> a.register("delete", call.json()));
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
     * key, which is also the password a bind must carry when given.
     */
    public JSONObject product(String sn, String kind, String netMode, String hotspot) {
        try {
            JSONObject p = new JSONObject().put("dm_code", "M-" + kind).put("dm_name", kind + " " + sn.substring(0, 4))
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

    private JSONObject bind(String token, JSONObject phone) throws Exception {
        String sn = phone.optString("sn");
        String code = phone.optString("sharecode");
        JSONObject p = products.get(sn);
        if (p == null) {
            return CloudServer.bean("3002", "设备不存在", null);
        }
        if (!code.isEmpty()) {
            if (!sn.equals(shareCodes.get(code)) || !owners.containsKey(sn)) {
                return CloudServer.bean("3004", "分享码已过期", null);
            }
            shared.computeIfAbsent(sn, k -> ConcurrentHashMap.newKeySet()).add(token);
            return CloudServer.bean("1000", "ok", null);
        }
        String owner = owners.get(sn);
        if (owner != null && !owner.equals(token)) {
            return CloudServer.bean("3006", "设备已被绑定", new JSONObject().put("phone", phoneOf(owner)));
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
            return CloudServer.bean("2007", "设备未绑定", null);
        }
        if (!owner.equals(token)) {
            return CloudServer.bean("3006", "只有绑定者才能分享", new JSONObject().put("phone", phoneOf(owner)));
        }
        String code = Integer.toString(Math.abs((sn + shareCodes.size() + System.nanoTime()).hashCode()), 36);
        shareCodes.put(code, sn);
        return CloudServer.bean("1000", "ok", new JSONObject().put("invitCode", code)
                .put("devShareCount", shared.getOrDefault(sn, Set.of()).size()));
    }

    private JSONObject register(String what, JSONObject params) throws Exception {
        registrations.add(what + " " + params.optString("sn"));
        return new JSONObject().put("code", "1000");
    }
}
