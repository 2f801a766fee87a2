/*
 * Posts a phone-keyed JSON body to the voice controller and reports the reply's "data" array
 * through NetRequestLisenerManager. The constructor builds the body with getPostJson and wraps it
 * in a JsonObjectRequest whose listener and error listener are this object, and callers enqueue
 * the request from getRequest. Volley's default parser is used, so malformed replies arrive at
 * onErrorResponse.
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

public class VoiceCustomRequest implements Response.Listener<JSONObject>, Response.ErrorListener
{
	JsonObjectRequest request;
	 RequestWrapper requestWrapper;
	 RequestListener listener;
	public VoiceCustomRequest(String url, RequestWrapper requestWrapper,
			RequestListener listener)
	{
		super();
		this.requestWrapper = requestWrapper;
		this.listener = listener;
		request=new JsonObjectRequest(url, getPostJson(requestWrapper), VoiceCustomRequest.this, VoiceCustomRequest.this);
	}
	public JsonObjectRequest getRequest()
	{
		return request;
	}
	/**
	 * The wrapper's data object is preferred over its params map, and the result is nested under
	 * "phone". For example, params {"a":1} produce {"phone":{"a":1}}.
	 */
	JSONObject getPostJson(RequestWrapper wrapper)
	{
		JSONObject jObject=null;
		String data="";
		if(wrapper.getData()==null)
		{
			data=JsonUtil.toJson(wrapper.getParams());
		}
		else
		{
			data=JsonUtil.toJson(wrapper.getData());
		}
		//此接口发送格式比较特殊,以phone为key
		jObject=new JSONObject();
		try
		{
			jObject.put("phone", new JSONObject(data));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jObject;
	}
	@Override
	public void onResponse(JSONObject object)
	{
		ResponseWrapper wrapper = new ResponseWrapper(requestWrapper.getRequestType());
		Log.v("VoiceCustomRequest", object.toString());
		try
		{
			// A missing or non-array "data" field throws JSONException and is reported as a
			// failure. On success only that array is passed on.
			wrapper.setJsons(object.getJSONArray("data"));
			NetRequestLisenerManager.getInstance().onRequestSucces(wrapper, listener);
		} catch (JSONException e)
		{
			NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
			e.printStackTrace();
		}
	}
	@Override
	public void onErrorResponse(VolleyError error)
	{
		NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
	}
}
