/*
 * Cordova plugin that carries JSON between the web page and the host activity. execute routes page
 * calls to the activity, which must be a BaseActivity, and hands it this plugin. The activity
 * later calls sendDataToWeb, which escapes the text and runs a JavaScript call on the page from
 * the main thread. The web view is kept from the latest execute call, so sendDataToWeb needs
 * execute to have run first.
 */
package com.syvovio.superapp.webview.plugin.tonativebridge;

import android.os.Handler;
import android.util.Log;

import com.syvovio.superapp.activity.BaseActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToNativeBridge extends CordovaPlugin {
	CordovaWebView currentwebView;
	CallbackContext callback;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext cb) {
		currentwebView = webView;// cordova持有的webview
		callback = cb;
		try {
			// Any other action returns false, which Cordova reports to the page as an unknown
			// action. If args is empty, getString(0) throws and false is returned.
			if (action.equals("sendDataToNative")) {
				Log.d("绑定设备收到的json", args.getString(0));
				sendDataToNative(args, cb);
				return true;
			} else if (action.equals("initData")) {
				initData(args, cb);
				return true;
			}
		} catch (JSONException e) {
			return false;
		}
		return false;
	}

	/**
	 *  拿到当前的webview
	 */
	public CordovaWebView getCurrentwebView() {
		return currentwebView;
	 }
	
	/**
	 * 处理web端传来的JSON
	 * 
	 * @param args
	 *            JSON数据
	 */
	private void sendDataToNative(JSONArray args, CallbackContext cb) throws JSONException {
	 	((BaseActivity )cordova.getActivity()).onJsonFromWeb(args, cb, this);
	}

	private void initData(JSONArray args, CallbackContext cb){
		 ((BaseActivity ) cordova.getActivity()).onWebInit(args, this, cb);
	}


	JSONObject ToNativeBridge;

	  // 调用JS的方法，给web端传送数据
	 /*** 
	* 名称 sendDataToWeb <br>
	* 功能 发送JSON结构的数据给Web,调用Web端的onJSONfromNative()方法<br>
	* 参数 要发送的JSON数据，以字符串的格式传送给Web<br>
	* 结果 无<br>
	* 调用 外部调用<br>
	* 影响 无<br>
	* 通知 无<br>
	* */ 
	public void sendDataToWeb(final String json) {
		// 如果json不为null的话，那么传递json给客户端
		if (json != null) { 
			// 转义后放入JS单引号字符串，避免内容破坏脚本
			final String escaped = json.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			 if (handler == null) { 
                 handler = new Handler( 
                         cordova.getActivity() .getMainLooper());
			 } 
            handler.post( new Runnable() { 
           public void  run() { 
                        // Backslashes were doubled first, so the ones added for quotes and line
                        // breaks are not doubled again; for example a'b arrives as a\'b inside the
                        // single-quoted argument.
                        currentwebView.loadUrl("javascript:"+ "DataTransport.onJSONfromNative(" + "'" + escaped + "'"+")"); 
                     }
           }); 
		} else { 
			Log.v("JSON解析", "JSON为空");
		} 
	}
	@Override
	public Boolean shouldAllowRequest(String url) { 
		return true;
	}

	Handler handler;
}
