/*
 * Builds a Volley JSON request for the device-unbind call and hands its result to
 * NetRequestLisenerManager under the wrapper's request type. The constructor derives the body with
 * getPostJson and registers this object for both Volley callbacks, so callers just queue
 * getRequest(). Every reply is stored whole in a ResponseWrapper and reported as success, while a
 * Volley error is reported as failure.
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

public class AllDeviceUnbindRequest implements Response.Listener<JSONObject> , Response.ErrorListener{
	RequestWrapper requestWrapper;
	RequestListener listener;
	JsonObjectRequest request;
	
	public AllDeviceUnbindRequest(String url ,RequestWrapper requestWrapper, RequestListener listener){
		this.requestWrapper = requestWrapper;
		this.listener = listener;
		JSONObject json = getPostJson(requestWrapper);
		request = new JsonObjectRequest(url, json, this, this);

	}
	

	/**
	 * Serialized data wins when present, otherwise the object params are returned as they are,
	 * otherwise the params are serialized. A conversion that does not yield a JSON object ends in
	 * null, which turns the four-argument JsonObjectRequest into a body-less GET.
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
		Log.v("PH---", "获取到的服务器设备设备解绑数据---  " + response.toString());
		responseWrapper.setJsonObject(response);
		NetRequestLisenerManager.getInstance().onRequestSucces(responseWrapper, listener);	
	
	}
}
