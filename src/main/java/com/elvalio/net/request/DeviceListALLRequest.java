/*
 * Fetches a device list. The constructor serializes the wrapper into a JSON body, builds a Volley
 * request with this object as both listeners, and getRequest() hands it out for queuing. On a
 * reply only the "dataList" array is kept in the ResponseWrapper and reported as success. A reply
 * without that array, or a transport error, is reported as a failure for the wrapper's request
 * type.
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

public class DeviceListALLRequest implements Response.Listener<JSONObject>, Response.ErrorListener {
	RequestWrapper requestWrapper;
	RequestListener listener;
	JsonObjectRequest request;
	
	public DeviceListALLRequest(String url, RequestWrapper wrapper, RequestListener listsner) {
		requestWrapper = wrapper;
		this.listener = listsner;
		JSONObject json = getPostJson(requestWrapper);
		request = new JsonObjectRequest(url,	json,  this, this);
	}

	public JsonObjectRequest getRequest() {
		return request;
	}

	/**
	 * Uses data when it is set, otherwise params, both through JsonUtil. If the string is not a
	 * JSON object, the error is printed and null is returned.
	 */
	public static JSONObject getPostJson(RequestWrapper requestWrapper) {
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

	@Override
	public void onResponse(JSONObject response) {
		ResponseWrapper mainResponse = new ResponseWrapper(requestWrapper.getRequestType());
		Log.v("DeviceListALLRequest", response.toString());			
		try {
			// getJSONArray throws when the key is missing or is not an array, which moves control
			// to the failure branch.
			mainResponse.setJsons(response.getJSONArray("dataList"));
			NetRequestLisenerManager.getInstance().onRequestSucces(mainResponse, listener);
		} catch (JSONException e) {
			NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
	}

}
