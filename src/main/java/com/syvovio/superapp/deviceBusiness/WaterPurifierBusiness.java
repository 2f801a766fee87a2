/*
 * Serves a water purifier's web page. onJsonFromWeb either finishes the hosting activity or, for
 * material purchase, opens a shop page in an external browser and acknowledges the call. sendJson
 * sends JSON back to the page as a javascript: URL, which loaurl loads on the main thread through
 * the static Handler. That Handler is created in the constructor, so an instance must exist before
 * loaurl is used.
 */
package com.syvovio.superapp.deviceBusiness;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class WaterPurifierBusiness extends BusinessBase {


	/**
	 * Static, so each construction replaces it for all instances and for the static loaurl.
	 */
	private static Handler handler = null;

	public WaterPurifierBusiness(CordovaWebView webview, BaseActivity activity,Device device) {
		super(webview, activity, device);
		handler = new Handler(
				activity.getMainLooper());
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
	public void onWebInit(WebInvokeNative.ACTION action, JSONObject jsonData,
						  ToNativeBridge bridge, CallbackContext callbackContext) {
	}

	@Override
	public void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject jsonData,
							  CallbackContext callbackContext, ToNativeBridge bridge) {
		switch (action) {
			case ACTIVITY_CONTROL_FINISH:
				setFinsh(new Intent());
				break;
			case ACTIVITY_MATERIAL_PURCHASE:
				// The callback succeeds right after the browser intent is started, not after the
				// page loads.
				openURLByBrowser("http://shop.example/vshop/index?_tt=2&channel=menu");
				callbackContext.success();
				break;
			default:
				break;
		}
	}

	/**
	 * A null webView makes this a silent no-op.
	 */
	protected void sendJson(CordovaWebView webView, String jsonData) {
		if (webView != null) {
			// jsonData is wrapped in single quotes as a JavaScript string, so backslashes and
			// single quotes in it are escaped.
			loaurl(webView, "javascript:DataTransport.onJSONfromNative('"
					+ jsonData.replace("\\", "\\\\").replace("'", "\\'")
					+ "')");
		}
	}

	/**
	 * Only queues the load on the main-thread handler; a null url is logged instead.
	 */
	protected static void loaurl(final CordovaWebView webview, final String url) {
		if (url != null) {
			handler.post(new Runnable() {
				public void run() {
					// Strips two-character backslash-n sequences, not real newline characters.
					String s = url.replace("\\n", "");
					webview.loadUrl(s);
				}
			});
		} else {
			Log.v("JSON解析", "JSON为空");
		}
	}

	/**
	 * The Intent argument is ignored.
	 */
	private void setFinsh(Intent intent) {
		getActivity().finish();
	}

	@Override
	public void refreshData(int type) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
