/*
 * Builds a Volley JSON request for the device-bind call from a RequestWrapper and routes its
 * outcome to NetRequestLisenerManager. The constructor turns the wrapper into a body with
 * getPostJson and registers this object as both the success and the error listener, so the caller
 * only has to queue what getRequest() returns. A reply is passed on whole as a JSON object, and
 * any Volley error becomes a failure for the wrapper's request type.
 */
package com.elvalio.net.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elvalio.net.NetRequestLisenerManager;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AllDeviceBindRequest implements Response.Listener<JSONObject> , Response.ErrorListener{
	RequestWrapper requestWrapper;
	RequestListener listener;
	JsonObjectRequest request;
	
	public AllDeviceBindRequest(String url ,RequestWrapper requestWrapper, RequestListener listener){
		this.requestWrapper = requestWrapper;
		this.listener = listener;
		JSONObject json = getPostJson(requestWrapper);
		request = new JsonObjectRequest(url, json, this, this);

	}
	

	/**
	 * Body precedence is serialized data first, then the ready-made object params, then serialized
	 * params. A JSONException in either conversion falls through to null, and Volley's
	 * four-argument JsonObjectRequest then sends a GET with no body.
	 */
	public  static JSONObject getPostJson(RequestWrapper requestWrapper) {
		if(requestWrapper.getData()!= null){
			try {
				JSONObject json =  new JSONObject(JsonUtil.toJson(requestWrapper.getData()));
				 return json;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			if(requestWrapper.getObjectParams()!=null){
				return requestWrapper.getObjectParams();
			}else{
				try {
					return new JSONObject(JsonUtil.toJson(requestWrapper.getParams()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}


	public JsonObjectRequest getRequest() {
		return request;
	}
	@Override
	public void onErrorResponse(VolleyError volleyError) {
		NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
	}
	@Override
	public void onResponse(JSONObject response) {
		ResponseWrapper responseWrapper = new ResponseWrapper(requestWrapper.getRequestType());
		Log.v("PH---", "获取到的服务器绑定设备数据---  " + response.toString());
		responseWrapper.setJsonObject(response);
		NetRequestLisenerManager.getInstance().onRequestSucces(responseWrapper, listener);	
	
	}
}
