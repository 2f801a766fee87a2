package com.syvovio.stubs.cloud;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's product-manual actions (appserver/instructionUpdate/...) and the
 * service-site web page, plain in-memory state: the manuals by model code, and each user's
 * (cid's) viewing history, which a manual looked up for a user adds to.
 *
 * getInsUpdate/v1 {dmCode, cid}: 1000 with data {dmCode, emName, content}, or 1001 when the model
 * has no manual. getInsViewRecords/v1 {cid}: 1000 with dataList [{id, emName, dmCode}], latest
 * first. deleteInsViewRecordAll/v1 {cid}: 1000, the history emptied.
 */
public class ServiceActions {

    private static final Map<CloudServer, ServiceActions> byServer = new ConcurrentHashMap<>();
    private static final String BASE = "appserver/instructionUpdate/";

    /** Manuals: model code -> {dmCode, emName, content}. */
    public final Map<String, JSONObject> manuals = new ConcurrentHashMap<>();
    /** Viewing history: cid -> records {id, emName, dmCode}, latest first. */
    public final Map<String, List<JSONObject>> views = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    /** The manual state of a started server. */
    public static ServiceActions of(CloudServer s) {
        return byServer.get(s);
    }

    static void install(CloudServer s) {
        ServiceActions a = new ServiceActions();
        byServer.put(s, a);
        s.route(BASE + "getInsUpdate/v1", call -> a.manual(call.json()));
        s.route(BASE + "getInsViewRecords/v1", call -> CloudServer.bean("1000", "ok", null)
                .put("dataList", new JSONArray(a.history(call.json().optString("cid")))));
        s.route(BASE + "deleteInsViewRecordAll/v1", call -> {
            a.history(call.json().optString("cid")).clear();
            return CloudServer.bean("1000", "ok", null);
        });
        // CSCServiceSiteFragment / AfterSalesServiceActivity: the service sites of a province
        s.file("saserver/views/support.html", "<html><body>服务网点</body></html>".getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** Adds a model's manual. */
    public void addManual(String dmCode, String name, String content) throws Exception {
        manuals.put(dmCode, new JSONObject().put("dmCode", dmCode).put("emName", name).put("content", content));
    }

    /** The user's viewing history (live list). */
    public List<JSONObject> history(String cid) {
        return views.computeIfAbsent(cid, k -> new CopyOnWriteArrayList<>());
    }

    private JSONObject manual(JSONObject body) throws Exception {
        JSONObject m = manuals.get(body.optString("dmCode"));
        if (m == null) {
            return CloudServer.bean("1001", "no manual", null);
        }
        List<JSONObject> seen = history(body.optString("cid"));
        seen.removeIf(r -> m.optString("dmCode").equals(r.optString("dmCode")));
        seen.add(0, new JSONObject().put("id", String.valueOf(ids.incrementAndGet()))
                .put("emName", m.getString("emName")).put("dmCode", m.getString("dmCode")));
        return CloudServer.bean("1000", "ok", m);
    }
}
