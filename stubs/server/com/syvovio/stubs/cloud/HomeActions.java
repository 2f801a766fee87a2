package com.syvovio.stubs.cloud;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cloud's home-page actions of the signed app API, plain in-memory state: the
 * advertisements the home page shows (adv/getAdvertisements/v1, in AppData's fields) and the
 * clicks counted on them (adv/addclickcount/v1).
 */
public class HomeActions {

    private static final Map<CloudServer, HomeActions> byServer = new ConcurrentHashMap<>();

    /** Advertisements in AppData's fields (ad_id, ad_url, caption, content, jump_url). */
    public final List<JSONObject> ads = new CopyOnWriteArrayList<>();
    /** Ad ids whose click was counted, in arrival order. */
    public final List<String> clicks = new CopyOnWriteArrayList<>();

    /** The home state of a started server. */
    public static HomeActions of(CloudServer s) {
        return byServer.get(s);
    }

    static void install(CloudServer s) {
        HomeActions home = new HomeActions();
        byServer.put(s, home);
        s.superApp("adv/getAdvertisements/v1", call ->
                CloudServer.bean("1000", "ok", null).put("dataList", new JSONArray(home.ads)));
        s.superApp("adv/addclickcount/v1", call -> {
            home.clicks.add(call.json().optString("ad_id"));
            return CloudServer.bean("1000", "ok", null);
        });
    }

    /** Adds an advertisement with its picture and the page it opens. */
    public void addAd(String id, String caption, String pictureUrl, String jumpUrl) throws Exception {
        ads.add(new JSONObject().put("ad_id", id).put("caption", caption).put("ad_url", pictureUrl)
                .put("jump_url", jumpUrl).put("content", caption));
    }
}
