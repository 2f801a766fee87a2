package com.syvovio.stubs.cloud;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's actions of the top-level screens, plain in-memory state: the
 * product manuals (instructionUpdate/*: by serial number or model code, similar models, the user's
 * search codes and viewing history, which a manual looked up for a user adds to;
 * instruction/getInsList/v1 of the signed API), the articles that pages open
 * (article/findArticleById, article/updateArticle4View), the e-warranty cards' phone change
 * (ewc/updateCardCphones) and the service-site web page of each province.
 */
public class ScreenActions {

    private static final Map<CloudServer, ScreenActions> byServer = new ConcurrentHashMap<>();
    private static final String NONE = "1004";

    /** Model code to {dm_name, dm_code, content} (content null: the model has no manual). */
    public final Map<String, JSONObject> models = new ConcurrentHashMap<>();
    /** Serial number (24 characters) to model code. */
    public final Map<String, String> serials = new ConcurrentHashMap<>();
    /** Search codes per cid, oldest first. */
    public final Map<String, List<String>> searches = new ConcurrentHashMap<>();
    /** Viewing history per cid: records {id, emName, dmCode}, latest first. */
    public final Map<String, List<JSONObject>> views = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    /** Article id to {id, title, content}, and how often each was read. */
    public final Map<Integer, JSONObject> articles = new ConcurrentHashMap<>();
    public final Map<Integer, Integer> reads = new ConcurrentHashMap<>();
    /** Phone changes of the warranty cards, each {phoneOld, phoneNew}. */
    public final List<JSONObject> cardPhoneChanges = new CopyOnWriteArrayList<>();
    /** Service-site pages (HTML) by province name as the app sends it; a province without one is a 404. */
    public final Map<String, String> serviceSites = new ConcurrentHashMap<>();

    /** The screens' state of a started server. */
    public static ScreenActions of(CloudServer s) {
        return byServer.get(s);
    }

    static void install(CloudServer s) {
        ScreenActions a = new ScreenActions();
        byServer.put(s, a);
        String ins = "appserver/instructionUpdate/";
        s.route(ins + "getInsUpdate/v1", call -> {
            JSONObject b = call.json();
            String code = b.has("sn") ? a.serials.get(b.optString("sn")) : b.optString("dmCode");
            JSONObject m = code == null ? null : a.models.get(code);
            if (m == null || !m.has("content")) {
                return CloudServer.bean(NONE, "no manual", null);
            }
            List<JSONObject> seen = a.history(b.optString("cid"));
            seen.removeIf(r -> code.equals(r.optString("dmCode")));
            seen.add(0, new JSONObject().put("id", String.valueOf(a.ids.incrementAndGet()))
                    .put("emName", m.getString("dm_name")).put("dmCode", code));
            return CloudServer.bean("1000", "ok", new JSONObject().put("dmCode", code).put("content", m.getString("content")));
        });
        // models of the same name as the scanned one that have a manual
        s.route(ins + "getDevModelsLikeBySn/cut/v1", call -> {
            String code = a.serials.get(call.json().optString("sn"));
            if (code == null) {
                return CloudServer.bean(NONE, "unknown sn", null);
            }
            JSONObject scanned = a.models.get(code);
            JSONArray like = new JSONArray();
            for (JSONObject m : a.models.values()) {
                if (m.has("content") && m.getString("dm_name").equals(scanned.getString("dm_name"))) {
                    like.put(row(m));
                }
            }
            return CloudServer.bean("1000", "ok", row(scanned)).put("dataList", like);
        });
        // models whose code contains the searched one; the search is kept in the user's history
        s.route(ins + "getDevModelsByDmCode/v1", call -> {
            JSONObject b = call.json();
            String q = b.optString("dmCode");
            List<String> history = a.searches.computeIfAbsent(b.optString("cid"), k -> new CopyOnWriteArrayList<>());
            if (!history.contains(q)) {
                history.add(q);
            }
            JSONArray found = new JSONArray();
            for (JSONObject m : a.models.values()) {
                if (m.has("content") && m.getString("dm_code").toUpperCase().contains(q.toUpperCase())) {
                    found.put(row(m));
                }
            }
            return CloudServer.bean("1000", "ok", null).put("dataList", found);
        });
        s.route(ins + "getSearchCodes/v1", call -> {
            JSONArray list = new JSONArray();
            List<String> history = a.searches.getOrDefault(call.json().optString("cid"), List.of());
            for (int i = 0; i < history.size(); i++) {
                list.put(new JSONObject().put("id", String.valueOf(i + 1)).put("searchCode", history.get(i)));
            }
            return CloudServer.bean("1000", "ok", null).put("dataList", list);
        });
        s.route(ins + "deleteSearchCodes/v1", call -> {
            a.searches.remove(call.json().optString("cid"));
            return CloudServer.bean("1000", "ok", null);
        });
        s.route(ins + "getInsViewRecords/v1", call -> CloudServer.bean("1000", "ok", null)
                .put("dataList", new JSONArray(a.history(call.json().optString("cid")))));
        s.route(ins + "deleteInsViewRecordAll/v1", call -> {
            a.history(call.json().optString("cid")).clear();
            return CloudServer.bean("1000", "ok", null);
        });
        // CSCServiceSiteFragment / AfterSalesServiceActivity: the service sites of a province
        s.page("saserver/views/support.html", q -> a.serviceSites.get(String.valueOf(q.get("provinceName"))));
        // every model with a manual, in AppData's fields
        s.superApp("instruction/getInsList/v1", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject m : a.models.values()) {
                if (m.has("content")) {
                    list.put(new JSONObject().put("dmCode", m.getString("dm_code")).put("eleName", m.getString("dm_name")));
                }
            }
            return CloudServer.bean("1000", "ok", null).put("dataList", list);
        });
        s.route("appserver/article/findArticleById", call -> {
            JSONObject art = a.articles.get(call.json().optInt("id"));
            return art == null ? CloudServer.bean(NONE, "no article", null) : CloudServer.bean("1000", "ok", new JSONObject(art.toString()));
        });
        s.route("appserver/article/updateArticle4View", call -> {
            a.reads.merge(call.json().optInt("id"), 1, Integer::sum);
            return CloudServer.bean("1000", "ok", null);
        });
        s.route("appserver/ewc/updateCardCphones", call -> {
            a.cardPhoneChanges.add(call.json());
            return CloudServer.bean("1000", "ok", null);
        });
    }

    /** A model, with its manual's HTML when content is not null. */
    public void model(String code, String name, String content) throws Exception {
        models.put(code, new JSONObject().put("dm_code", code).put("dm_name", name).putOpt("content", content));
    }

    /** The user's viewing history (live list). */
    public List<JSONObject> history(String cid) {
        return views.computeIfAbsent(cid, k -> new CopyOnWriteArrayList<>());
    }

    private static JSONObject row(JSONObject m) throws Exception {
        return new JSONObject().put("dm_name", m.getString("dm_name")).put("dm_code", m.getString("dm_code"));
    }
}
