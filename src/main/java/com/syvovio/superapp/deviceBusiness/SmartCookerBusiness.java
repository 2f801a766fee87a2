/*
 * Serves a cooker device's web page. onJsonFromWeb either finishes the hosting activity or
 * rewrites the page's "data" string and passes it to a new LocalWebActivity. sendJson sends JSON
 * back into the page by building a javascript: URL that loaurl loads on the main thread. loaurl
 * uses the static Handler that the constructor creates, so at least one instance must be built
 * before it is called.
 */
package com.syvovio.superapp.deviceBusiness;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.LocalWebActivity;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartCookerBusiness extends BusinessBase {

    /**
     * Static, so every construction replaces it and all instances, plus the static loaurl, share
     * the newest one.
     */
    private static Handler handler = null;

    public SmartCookerBusiness(CordovaWebView webview, BaseActivity activity,
            Device device) {
        super(webview, activity, device);
        // Bound to the main looper so that posted runnables, and therefore WebView loads, run on
        // the UI thread.
        handler = new Handler(activity.getMainLooper());
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    public void openURLByBrowser(String url) {
        Uri u = Uri.parse(url);
        Intent tmpIntent = new Intent(Intent.ACTION_VIEW, u);
        getActivity().startActivity(tmpIntent);
    }

    @Override
    public void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject jsonData,
            CallbackContext callbackContext, ToNativeBridge bridge) {
        switch (action) {
            case ACTIVITY_CONTROL_FINISH:
                // The Intent argument is ignored; setFinsh only finishes the activity.
                setFinsh(new Intent());
                break;
            case ACTIVITY_PAGE_FORWARDING:
                Intent forwardingData = new Intent();
                // A null jsonData does nothing, and a missing "data" key only logs the
                // JSONException, so no activity starts.
                if (jsonData != null) {
                    try {
                        // Example: the value ["{\"a\":1}"] becomes [{\"a\":1}] after the first two
                        // replacements and [{"a":1}] after the third.
                        String forwardingata = jsonData.getString("data");
                        // Unwrap JSON objects that the page sent as quoted strings
                        webBagForwarding(forwardingata.replace("[\"{", "[{")
                                .replace("}\"]", "}]")
                                .replace("\\\"", "\""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The text travels as the "data" extra; the current activity stays open underneath the new
     * LocalWebActivity.
     */
    private void webBagForwarding(String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.setClass(getActivity(), LocalWebActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onWebInit(WebInvokeNative.ACTION action, JSONObject jsonData, ToNativeBridge bridge,
            CallbackContext callbackContext) {
    }

    /**
     * A null webView makes this a silent no-op.
     */
    protected void sendJson(CordovaWebView webView, String jsonData) {
        if (webView != null) {
            // jsonData sits inside a single-quoted JavaScript string literal, so backslashes and
            // single quotes in it are escaped.
            loaurl(webView, "javascript:DataTransport.onJSONfromNative('"
                    + jsonData.replace("\\", "\\\\").replace("'", "\\'")
                    + "')");
        }
    }

    /**
     * Only queues the load; it runs later on the handler's thread, and a null url is logged
     * instead.
     */
    protected static void loaurl(final CordovaWebView webview, final String url) {
        if (url != null) {
            handler.post(new Runnable() {
                public void run() {
                    // Removes two-character backslash-n sequences, not real newline characters.
                    String s = url.replace("\\n", "");
                    webview.loadUrl(s);
                }
            });
        } else {
            Log.v("JSON解析", "JSON为空");
        }
    }

    private void setFinsh(Intent intent) {
        getActivity().finish();
    }

    /**
     * No-op for this device, as is onActivityResult below; this class starts no activity for a
     * result.
     */
    @Override
    public void refreshData(int type) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
