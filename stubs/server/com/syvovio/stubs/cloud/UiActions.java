package com.syvovio.stubs.cloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the cloud's web UI package service: the signed app API actions
 * "uipackage/manager/get/uipackagecom" (param key, e.g. "LightMain") and "ui/newestDeviceUi/v1"
 * (param sn, or deviceCode for a virtual device) name the newest package of a key as code_md5
 * (its id) and uip_url (its zip, served here under "ui/&lt;id&gt;.zip"). Plain in-memory state.
 */
public class UiActions {

    private static final Map<CloudServer, UiActions> byServer = new ConcurrentHashMap<>();

    private final CloudServer server;
    /** Package id by key (page key, sn or device code). */
    private final Map<String, String> newest = new ConcurrentHashMap<>();

    private UiActions(CloudServer server) {
        this.server = server;
    }

    /** The UI package state of a started server. */
    public static UiActions of(CloudServer s) {
        return byServer.get(s);
    }

    static void install(CloudServer s) {
        UiActions ui = new UiActions(s);
        byServer.put(s, ui);
        s.superApp("uipackage/manager/get/uipackagecom", call -> ui.answer(call.json().optString("key")));
        s.superApp("ui/newestDeviceUi/v1", call -> {
            JSONObject p = call.json();
            return ui.answer(p.has("sn") ? p.optString("sn") : p.optString("deviceCode"));
        });
    }

    /** Publishes a package (zip bytes) with the id as the newest for the key. */
    public void publish(String key, String id, byte[] zip) {
        server.file("ui/" + id + ".zip", zip, "application/zip");
        newest.put(key, id);
    }

    private JSONObject answer(String key) throws Exception {
        String id = newest.get(key);
        if (id == null) {
            return CloudServer.bean("1001", "no ui package for " + key, null);
        }
        return CloudServer.bean("1000", "ok", new JSONObject().put("code_md5", id).put("uip_url", server.url() + "ui/" + id + ".zip"));
    }
}
