/*
 * Sends a water-purifier request and reduces the reply to a DeviceService holding the code and msg
 * of its "result" object, plus the raw reply text. The first constructor builds the body from the
 * wrapper and overrides response parsing. The second sends a JSON object built by the caller and
 * keeps Volley's default parsing. Both register this object as the Volley listeners, getRequest()
 * hands the request out for queuing, and outcomes go to NetRequestLisenerManager keyed by the
 * wrapper's request type.
 */
package com.elvalio.net.request;

import android.util.Log;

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

public class DeviceWaterPurifierRequest implements Response.Listener<JSONObject>, Response.ErrorListener {
	RequestWrapper requestWrapper;
	RequestListener listener;
	JsonObjectRequest request;
	
	public DeviceWaterPurifierRequest(String url, RequestWrapper wrapper, RequestListener listsner) {
		requestWrapper = wrapper;
		this.listener = listsner;
		JSONObject json = getPostJson(requestWrapper);
		// Because parse failures arrive as a null success rather than as a Volley error,
		// onResponse must handle null itself.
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
	
	/**
	 * Sends the given JSON object as the body and skips getPostJson. With no override here, a
	 * reply that fails to parse reaches onErrorResponse instead of onResponse.
	 */
	public DeviceWaterPurifierRequest(String url, RequestWrapper wrapper, RequestListener listsner,JSONObject json ) {
		requestWrapper = wrapper;
		this.listener = listsner;
		request = new JsonObjectRequest(url,	json,  this, this){
			
		};
	}

	public JsonObjectRequest getRequest() {
		return request;
	}

	/**
	 * Serialized data wins. Otherwise, when getParams() is non-null, the wrapper's object params
	 * are returned as the body. A JSONException, or both being null, gives null.
	 */
	public  static JSONObject getPostJson(RequestWrapper requestWrapper) {
		if(requestWrapper.getData()!= null){
			try {
				 return new JSONObject(JsonUtil.toJson(requestWrapper.getData()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestWrapper.getParams()!=null){
			return requestWrapper.getObjectParams();
		}
		return null;

	}



	@Override
	public void onResponse(JSONObject response) {
		
		
		if(response==null){
			NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
			return;
		}	
		Log.v("SuperRequest LH", response.toString());
		ResponseWrapper mainResponse = new ResponseWrapper(requestWrapper.getRequestType());
		
		try {
				if(response.toString().equals("")){
					NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
				}else{
					mainResponse.setReponseData(response.toString());
					DeviceService service = new DeviceService();
					// getJSONObject throws when "result" is missing, and the catch below reports
					// the failure. optString gives "" for an absent code or msg.
					String code = response.getJSONObject("result").optString("code");
					String msg = response.getJSONObject("result").optString("msg");
					service.setResultcode(code);
					service.setMsg(msg);
					mainResponse.setDeviceService(service);
					NetRequestLisenerManager.getInstance().onRequestSucces(mainResponse, listener);
				}
		} catch (Exception e) {
			NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
	}

}
