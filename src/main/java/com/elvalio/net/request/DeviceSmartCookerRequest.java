/*
 * Sends a smart-cooker request whose parameters are always nested under a "phone" key and maps the
 * reply's "server" object to a DeviceService. The constructor builds the body, creates the Volley
 * request with this object as both listeners, and getRequest() hands it out for queuing.
 * NetRequestLisenerManager gets a success only when "server" parses into a service. A missing or
 * unparsable "server" or a Volley error is reported as a failure for the wrapper's request type.
 */
package com.elvalio.net.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elvalio.net.NetRequestLisenerManager;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.DeviceService;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSmartCookerRequest  implements Response.Listener<JSONObject>, Response.ErrorListener {
	RequestWrapper requestWrapper;
	RequestListener listener;
	JsonObjectRequest request;
	
	public DeviceSmartCookerRequest(String url, RequestWrapper wrapper, RequestListener listsner) {
		requestWrapper = wrapper;
		this.listener = listsner;
		JSONObject json = getPostJson(requestWrapper);
		request = new JsonObjectRequest(url,	json,  this, this);
	}

	public JsonObjectRequest getRequest() {
		return request;
	}

	/**
	 * The wrap is unconditional, so params {"phone":"138"} become {"phone":{"phone":"138"}}. Text
	 * that is not a JSON object leaves the body as an empty object, never null.
	 */
	JSONObject getPostJson(RequestWrapper requestWrapper) {
		String postString;
		if(requestWrapper.getData()==null){
			postString = JsonUtil.toJson(requestWrapper.getParams());
		}else{
			postString = JsonUtil.toJson(requestWrapper.getData());
		}
		
		JSONObject jsonOut = new JSONObject();
		try {
			JSONObject jsonInner = new JSONObject(postString);
			jsonOut.put("phone", jsonInner);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonOut;
	}

	@Override
	public void onResponse(JSONObject response) {
		ResponseWrapper mainResponse = new ResponseWrapper(requestWrapper.getRequestType());
		Log.v("DeviceRequest", response.toString());
		String resultcode = null;
		try {
			// A missing "server" object only leaves resultcode null here. The getString below
			// throws and takes the failure path.
			resultcode = response.getJSONObject("server").optString("resultcode");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			DeviceService deviceService =  JsonUtil.fromJson(response.getString("server"), DeviceService.class);
			if(deviceService!=null){
				// Only a non-empty resultcode is written to the service.
				if(resultcode!=null && !resultcode.equals("")){
					deviceService.setResultcode(resultcode);
				}
				mainResponse.setDeviceService(deviceService);
			}else{
				NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
				return;
			}
			// Success is reported only once fromJson yields a device service.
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
