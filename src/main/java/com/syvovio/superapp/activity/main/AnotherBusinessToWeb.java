/*
 * Takes native intents that carry a type string and JSON data, runs the matching server request,
 * and pushes the reply to the page in a Cordova web view by calling
 * DataTransport.onJSONfromNative. Only the "GETARTICLE_BY_ID" type is handled. It fetches the
 * article by id and the user's cid, HTML-escapes the article content, and wraps the response as
 * RESULT/DATA. It also sends a separate view report for the same article. Replies arrive later
 * through Volley listeners, so handleIntent returns before any script is run.
 */
package com.syvovio.superapp.activity.main;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Service;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

public class AnotherBusinessToWeb {

	public static final String NATIVE_TO_JS_TYPE = "NATIVE_TO_JS_TYPE";
	public static final String NATIVE_TO_JS_DATA = "NATIVE_TO_JS_DATA";
	public static final String NATIVE_TO_JS_ACTION = "NATIVE_TO_JS_ACTION";

	private CordovaWebView mWebView;
	private BaseActivity mBaseActivity;
	
	public AnotherBusinessToWeb(CordovaWebView webView, BaseActivity baseActivity) {
		
		this.mWebView = webView;
		this.mBaseActivity = baseActivity;
	}
	
	/**
	 * Intents with a missing or empty type extra are ignored, so the page gets no reply.
	 */
	public void handleIntent(Intent intent){
		
		String action = intent.getStringExtra(NATIVE_TO_JS_TYPE);
		if (!TextUtils.isEmpty(action)) {
			doAction(action, intent);
		}
	}

	private void doAction(String action, Intent intent) {
		
		// Unknown types fall through silently. Any exception while parsing or setting up the
		// requests is printed and swallowed, and no reply reaches the page in that case.
		if (action.equals("GETARTICLE_BY_ID")) { //获取文章内容
			try {
				getArticleById(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}

	private void getArticleById(Intent intent) throws Exception {
		
		final JSONArray data;
		JSONObject json;
		int articleId = -1;
		final JSONObject result = new JSONObject();
		
		// The data extra is a JSON array whose first element is the article id, e.g. "[42]" gives
		// articleId 42.
		data = JSONArray.parseArray(intent.getStringExtra(NATIVE_TO_JS_DATA));
		articleId = data.getIntValue(0);
		
		json = new JSONObject();
		json.put("id", articleId);
		json.put("cid", UserCenter.getInstance().getUserInfo().getCid());
		HttpNetWork.getInstance().requestData(Service.FINDARTICLEBYID, json, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject article = response.getJSONObject("data");
							String content = article.getString("content");
							// The content is escaped in place inside the response object. If
							// "data" or "content" is absent, the JSONException is printed and the
							// unescaped response is still sent below.
							article.put("content", htmlEncode(content));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						com.alibaba.fastjson.JSONObject finalContent = new com.alibaba.fastjson.JSONObject();
						finalContent.put("RESULT", true);
						// The org.json response is reparsed from its text into a fastjson object,
						// so DATA nests as an object rather than as a quoted string.
						finalContent.put("DATA", com.alibaba.fastjson.JSONObject.parseObject(response.toString()));
						sendDataToWeb(finalContent.toJSONString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						try {
							// A failed fetch replies with only RESULT false and no DATA.
							result.put("RESULT", false);
							sendDataToWeb(result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
		//上报文章阅读
		json = new JSONObject();
		json.put("id", articleId);
		// This report does not wait for the article fetch and runs whether or not it succeeds; its
		// outcome is only logged.
		HttpNetWork.getInstance().requestData(Service.UPDATEARTICLE4VIEW, json, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				LOG.d("AnotherBusinessToWeb,上报文章阅读接口返回的数据:", response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LOG.d("AnotherBusinessToWeb,上报文章阅读失败:", error.toString());
			}
		});
	}
	
	/**
	 * Replaces <, >, & and " with entities, drops carriage returns and keeps every other char,
	 * including single quotes. For example a<b&"c"\r\n becomes a&lt;b&amp;&quot;c&quot;\n. Null
	 * input gives "".
	 */
	public static String htmlEncode(String content) {
		
		if (content == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		char c;
		for (int i = 0; i < content.length(); i++) {
			c = content.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				break;
			default:
				sb.append(c);
			}
		}
		content = sb.toString();
		return content;
	}
	
	private void sendDataToWeb(String content){
		
		// 转义后放入 JS 单引号字符串，避免内容破坏脚本
		String escaped = content == null ? null : content.replace("\\", "\\\\").replace("'", "\\'");
		// Backslashes are doubled before quotes get their backslash, so the added ones are not
		// doubled again: it's becomes it\'s inside the single-quoted JS argument. A null content
		// becomes the literal text null.
		this.mWebView.loadUrl("javascript:DataTransport.onJSONfromNative('"+escaped+"')");
	}
}
