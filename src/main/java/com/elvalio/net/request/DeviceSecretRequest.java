/*
 * Requests device secrets. The wrapper's data or params become the JSON body, a Volley request is
 * built with this object as both listeners, and the reply is screened by its "code" field. Only
 * code "1000" counts as success, and then the array at data.data is stored in the ResponseWrapper
 * for NetRequestLisenerManager. Any other code, a missing field or a Volley error is reported as a
 * failure for the wrapper's request type.
 */
package com.elvalio.net.request;

import android.text.TextUtils;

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

public class DeviceSecretRequest implements Response.Listener<JSONObject> , Response.ErrorListener{
	RequestWrapper requestWrapper;
	RequestListener listener;
	JsonObjectRequest request;
	
	public DeviceSecretRequest(String url ,RequestWrapper requestWrapper, RequestListener listener){
		this.requestWrapper = requestWrapper;
		this.listener = listener;
		JSONObject json = getPostJson(requestWrapper);
		request = new JsonObjectRequest(url, json, this, this);

	}
	

	/**
	 * Data takes precedence over params. Text that is not a JSON object yields null after the
	 * stack trace is printed.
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
	public void onErrorResponse(VolleyError volleyError) {
		NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
	}
	@Override
	public void onResponse(JSONObject response) {
		ResponseWrapper responseWrapper = new ResponseWrapper(requestWrapper.getRequestType());
		try {
			 // getString turns a numeric code into text, so a reply carrying 1000 or "1000" passes
			 // this check either way.
			 if(!TextUtils.equals(response.getString("code"), "1000")){
				 NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
			 }
			 else{
				 responseWrapper.setJsons(response.getJSONObject("data").getJSONArray("data"));
				 NetRequestLisenerManager.getInstance().onRequestSucces(responseWrapper, listener);	
			 }
		} catch (JSONException e) {
			NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
			e.printStackTrace();
		}			
	}
}
