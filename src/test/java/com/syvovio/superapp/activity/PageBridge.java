package com.syvovio.superapp.activity;

import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.superapp.remoteui.WebUiManager;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * What cordova.js does in a page (its JavaScript does not run under Robolectric): opens the
 * prompt bridge of a live CordovaWebView, calls a plugin with cordova.exec's arguments and polls
 * the messages that native queues for the page (plugin results).
 */
public class PageBridge {
    private static final String ORIGIN = "file:///android_asset/www/";
    private final CordovaBridge bridge;
    private final int secret;
    private final StringBuilder received = new StringBuilder();
    private int calls;

    public PageBridge(CordovaWebView webView) throws Exception {
        Field f = SystemWebViewEngine.class.getDeclaredField("bridge");
        f.setAccessible(true);
        bridge = (CordovaBridge) f.get(webView.getEngine());
        // bridge mode 0: no push, the page polls
        secret = Integer.parseInt(bridge.promptOnJsPrompt(ORIGIN, "", "gap_init:0"));
    }

    /**
     * A new process has no WebUiManager yet (its singleton keeps the first application's context;
     * Robolectric gives each test a new application).
     */
    public static void newProcess() throws Exception {
        Field f = WebUiManager.class.getDeclaredField("s_instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** cordova.exec(ok, fail, "ToNativeBridge", method, [action]). */
    public void exec(String method, String actionJson) {
        String call = "[" + secret + ",\"ToNativeBridge\",\"" + method + "\",\"ToNativeBridge" + (++calls) + "\"]";
        received.append(bridge.promptOnJsPrompt(ORIGIN, "[" + actionJson + "]", "gap:" + call));
    }

    /** Polls (idling the main looper) until what the page received so far passes the check. */
    public String await(Predicate<String> check) throws InterruptedException {
        try {
            CloudServer.await(() -> {
                received.append(bridge.promptOnJsPrompt(ORIGIN, "0", "gap_poll:" + secret));
                return check.test(received.toString());
            });
        } catch (AssertionError e) {
            throw new AssertionError("the page got: " + received, e);
        }
        return received.toString();
    }
}
