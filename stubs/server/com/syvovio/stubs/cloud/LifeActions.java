package com.syvovio.stubs.cloud;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cloud's "life" actions, plain in-memory state: the family (home) address per
 * user (signed app API familyAddr/*), the weather per city (app server weather/getWeather), the
 * AC fault list of the device centre (fault/list, token) and the custom voice upload
 * (chiq3icebox/userDefinedVoice/upload, multipart sn, cid, file), and the first-start guide's
 * pictures (ewc2getpage/getFirstStartpage/v1).
 */
public class LifeActions {

    /** One uploaded voice package: the form's sn and cid and the entry names of its zip. */
    public static class VoiceUpload {
        public final String sn, cid;
        public final List<String> entries;

        VoiceUpload(String sn, String cid, List<String> entries) {
            this.sn = sn;
            this.cid = cid;
            this.entries = entries;
        }
    }

    private static final Map<CloudServer, LifeActions> byServer = new ConcurrentHashMap<>();

    /** Home addresses by id; each holds cid, address, longitude, latitude. */
    final Map<String, JSONObject> addresses = new ConcurrentHashMap<>();
    /** Weather replies ("data" of weather/getWeather) by city name as the app sends it. */
    final Map<String, JSONObject> weather = new ConcurrentHashMap<>();
    /** AC faults reported by the appliances, in ACFaults' fields. */
    final List<JSONObject> faults = new CopyOnWriteArrayList<>();
    public final List<VoiceUpload> uploads = new CopyOnWriteArrayList<>();
    /** Picture addresses of the first-start guide, in page order. */
    public final List<String> guidePages = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(100);

    /** The life state of a started server. */
    public static LifeActions of(CloudServer s) {
        return byServer.get(s);
    }

    static void install(CloudServer s) {
        LifeActions life = new LifeActions();
        byServer.put(s, life);
        s.superApp("familyAddr/save/familyAddr/v1", life::saveAddress);
        s.superApp("familyAddr/get/familyaddr", life::getAddress);
        s.superApp("familyAddr/update/familyAddr/v1", life::updateAddress);
        s.superApp("familyAddr/delete/familyaddr", life::deleteAddress);
        s.route("appserver/weather/getWeather", life::weather);
        s.token("devcenter/fault/list", life::faultList);
        s.route("chiq3icebox/userDefinedVoice/upload", life::voiceUpload);
        s.route("appserver/ewc2getpage/getFirstStartpage/v1", call -> {
            JSONArray infos = new JSONArray();
            for (String pic : life.guidePages) {
                infos.put(new JSONObject().put("picAddr", pic));
            }
            return CloudServer.bean("1000", "ok", new JSONObject().put("infos", infos));
        });
    }

    /** Sets the weather the server reports for a city: condition, humidity, temperature, wind, PM2.5. */
    public void weather(String city, String cond, String hum, String temp, String windDirect, double windSpeed,
                        String pm25, String level) throws Exception {
        weather.put(city, new JSONObject().put("weather", cond).put("hum", hum).put("realTimeTemp", temp)
                .put("WD", windDirect).put("wind_speed", windSpeed).put("pm25", pm25).put("level", level));
    }

    /** An AC reports a fault (code and value as the appliance sends them, e.g. "0x534", "0x01"). */
    public void fault(String sn, String code, String value) throws Exception {
        faults.add(new JSONObject().put("id", ids.incrementAndGet()).put("accode", sn).put("faultcode", code)
                .put("faultvalue", value).put("crdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date())));
    }

    /** The user's home addresses (their stored fields). */
    public List<JSONObject> addressesOf(String cid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : addresses.values()) {
            if (a.optString("cid").equals(cid)) {
                list.add(a);
            }
        }
        return list;
    }

    private JSONObject saveAddress(CloudServer.Call call) throws Exception {
        JSONObject p = call.json();
        if (p.optString("cid").isEmpty() || p.optString("address").isEmpty()) {
            return reply("1002", "missing cid or address", null);
        }
        String id = String.valueOf(ids.incrementAndGet());
        addresses.put(id, fields(p).put("id", id));
        return list(p.optString("cid"));
    }

    /** 1000 with dataList when the user has addresses; 1001 with an empty data object when not. */
    private JSONObject getAddress(CloudServer.Call call) throws Exception {
        String cid = call.json().optString("cid");
        return addressesOf(cid).isEmpty() ? reply("1001", "no address", new JSONObject()) : list(cid);
    }

    private JSONObject updateAddress(CloudServer.Call call) throws Exception {
        JSONObject p = call.json();
        JSONObject old = addresses.get(p.optString("id"));
        if (old == null || !old.optString("cid").equals(p.optString("cid"))) {
            return reply("1002", "no such address", null);
        }
        addresses.put(p.optString("id"), fields(p).put("id", p.optString("id")));
        return reply("1000", "ok", null);
    }

    private JSONObject deleteAddress(CloudServer.Call call) throws Exception {
        return addresses.remove(call.json().optString("id")) == null ? reply("1002", "no such address", null)
                : reply("1000", "ok", null);
    }

    private JSONObject weather(CloudServer.Call call) throws Exception {
        JSONObject data = weather.get(call.json().optString("cityName"));
        return data == null ? CloudServer.bean("1001", "no weather for the city", null) : CloudServer.bean("1000", "ok", data);
    }

    /** {"phone":{"devids":"SN1,SN2"}} gets the faults of those devices in "datalist". */
    private JSONObject faultList(CloudServer.Call call) throws Exception {
        JSONObject phone = call.json().optJSONObject("phone");
        if (phone == null) {
            return CloudServer.bean("1002", "no devids", null);
        }
        List<String> sns = java.util.Arrays.asList(phone.optString("devids").split(","));
        JSONArray list = new JSONArray();
        for (JSONObject f : faults) {
            if (sns.contains(f.optString("accode"))) {
                list.put(f);
            }
        }
        return CloudServer.bean("1000", "ok", null).put("datalist", list);
    }

    /** Multipart form: sn, cid and the zip as "file"; a package without sn or a readable zip is refused. */
    private JSONObject voiceUpload(CloudServer.Call call) throws Exception {
        String type = String.valueOf(call.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new ConcurrentHashMap<>();
        List<String> entries = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) {
                continue;
            }
            if (m.group(1).equals("file")) {
                entries = new ArrayList<>();
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1)))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        entries.add(e.getName());
                    }
                }
            } else {
                fields.put(m.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (!fields.containsKey("sn") || entries == null || entries.isEmpty()) {
            return null;
        }
        uploads.add(new VoiceUpload(fields.get("sn"), fields.get("cid"), entries));
        return reply("1000", "ok", null);
    }

    private JSONObject list(String cid) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject a : addressesOf(cid)) {
            list.put(new JSONObject().put("id", a.get("id")).put("address", a.get("address"))
                    .put("longitude", a.get("longitude")).put("latitude", a.get("latitude")));
        }
        return reply("1000", "ok", null).put("dataList", list);
    }

    private static JSONObject fields(JSONObject p) throws Exception {
        return new JSONObject().put("cid", p.optString("cid")).put("address", p.optString("address"))
                .put("longitude", p.optString("longitude")).put("latitude", p.optString("latitude"));
    }

    /** The signed API's envelope (Appservice): code, message, data. */
    private static JSONObject reply(String code, String message, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("message", message).putOpt("data", data);
    }
}
