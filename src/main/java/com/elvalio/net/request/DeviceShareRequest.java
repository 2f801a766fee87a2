/*
 * Sends a device-share request and reports the whole JSON reply as a success through
 * NetRequestLisenerManager, without checking any field. The constructor serializes the wrapper's
 * data, or its params when data is null, into the body and registers this object for both Volley
 * callbacks. getRequest() gives the built request to the caller for queuing, and only a Volley
 * error becomes a failure.
 */
package com.elvalio.net.request;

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

public class DeviceShareRequest implements Response.Listener<JSONObject>, Response.ErrorListener {
	RequestWrapper requestWrapper;
	RequestListener listener;
	JsonObjectRequest request;
	
	public DeviceShareRequest(String url, RequestWrapper wrapper, RequestListener listsner) {
		requestWrapper = wrapper;
		this.listener = listsner;
		JSONObject json = getPostJson(requestWrapper);
		request = new JsonObjectRequest(url,	json,  this, this);
	}

	/**
	 * A body that does not parse as a JSON object is returned as null, which makes Volley's
	 * four-argument constructor send a GET with no body.
	 */
	public  static JSONObject getPostJson(RequestWrapper requestWrapper) {
		String postString;
		if(requestWrapper.getData()==null){
			postString = JsonUtil.toJson(requestWrapper.getParams());
		}else{
			postString = JsonUtil.toJson(requestWrapper.getData());
		}
		JSONObject json = null;
		try {
			json = new JSONObject(postString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public JsonObjectRequest getRequest() {
		return request;
	}


	@Override
	public void onErrorResponse(VolleyError error) {
		NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
	}

	@Override
	public void onResponse(JSONObject response) {
		ResponseWrapper mainResponse = new ResponseWrapper(requestWrapper.getRequestType());
		mainResponse.setJsonObject(response);
		NetRequestLisenerManager.getInstance().onRequestSucces(mainResponse, listener);
	}

}
