/*
 * Sends an egg-box device request and maps the whole reply onto a DeviceService, copying its
 * top-level "code" as the result code. The constructor builds the JSON body from the wrapper,
 * creates the Volley request with a UTF-8 parsing override, and registers this object as both
 * listeners; getRequest() exposes it for queuing. Outcomes go to NetRequestLisenerManager keyed by
 * the wrapper's request type. A built service counts as success, while a null reply, a null parse
 * or a Volley error counts as failure.
 */
package com.elvalio.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elvalio.net.NetRequestLisenerManager;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.DeviceService;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class EggBoxDeviceRequest implements Response.Listener<JSONObject>, Response.ErrorListener {
	RequestWrapper requestWrapper;
	RequestListener listener;
	JsonObjectRequest request;
	
	public EggBoxDeviceRequest(String url, RequestWrapper wrapper, RequestListener listsner) {
		requestWrapper = wrapper;
		this.listener = listsner;
		JSONObject json = getPostJson(requestWrapper);
		request = new JsonObjectRequest(url,	json,  this, this){
			// parse the body as UTF-8; an unparsable body is delivered as null
			@Override 
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) { 
			JSONObject jsonObject = null;
			try { 
			String jsonString = new String(response.data , "utf-8"); 
			jsonObject = new JSONObject(jsonString); 
			} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			} catch (JSONException e) { 
				e.printStackTrace();
			}
			return Response.success(jsonObject,
			HttpHeaderParser.parseCacheHeaders(response));
			} 
		};
	}

	public JsonObjectRequest getRequest() {
		return request;
	}

	/**
	 * Data takes precedence over params. If the serialized text is not a JSON object, null is
	 * returned, and Volley's four-argument constructor then issues a GET with no body.
	 */
	JSONObject getPostJson(RequestWrapper requestWrapper) {
		String postString;
		JSONObject json = null;
		if(requestWrapper.getData()==null){
			postString = JsonUtil.toJson(requestWrapper.getParams());
		}else{
			postString = JsonUtil.toJson(requestWrapper.getData());
		}
		
		try {
			json = new JSONObject(postString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}

	@Override
	public void onResponse(JSONObject response) {
		// The parsing override passes unparsable bodies here as null instead of raising a Volley
		// error, so they are turned into a failure at this point.
		if(response==null){
			NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
			return;
		}
		ResponseWrapper mainResponse = new ResponseWrapper(requestWrapper.getRequestType());
		String resultcode= null;
		try {
			// getString coerces a numeric code to text. A missing "code" is only printed and
			// leaves resultcode null, and the mapping still continues.
			resultcode = response.getString("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		DeviceService deviceService =  JsonUtil.fromJson(response.toString(), DeviceService.class);
		if(deviceService!=null){
			// Any non-null code is copied, including an empty string.
			if(resultcode!=null ){
				deviceService.setResultcode(resultcode);
			}
			mainResponse.setDeviceService(deviceService);
		}else{
			NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
			return;
		}
		// Success is reported only once fromJson yields a device service.
		NetRequestLisenerManager.getInstance().onRequestSucces(mainResponse, listener);
		
		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
	}

}
