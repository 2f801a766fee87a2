/*
 * Sends a signed JSON request to the app server and maps the reply into an Appservice object
 * reported through NetRequestLisenerManager. RequestFactory builds the body with the static
 * getPostJson, signs it, and then passes both the URL and that body to the four-argument
 * constructor. The inner JsonObjectRequest uses Volley's default parser, so malformed replies go
 * to onErrorResponse rather than reaching onResponse as null. A reply code of 60002 also restarts
 * SuppServiceTime initialization so that later signatures use fresh time.
 */
package com.elvalio.net.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elvalio.net.NetRequestLisenerManager;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.SuppServiceTime;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperRequest implements Response.Listener<JSONObject>, Response.ErrorListener
{
	JsonObjectRequest request;
	RequestWrapper requestWrapper;
	RequestListener listener;

	public SuperRequest(String url, RequestWrapper requestWrapper,
			RequestListener listener)
	{
		super();
		this.requestWrapper = requestWrapper;
		this.listener = listener;
		// The anonymous subclass overrides nothing and only builds the body from the wrapper
		// itself.
		request=new JsonObjectRequest(url, getPostJson(requestWrapper), SuperRequest.this, SuperRequest.this)
		{
	    };
	    
	}
	public SuperRequest(String url, RequestWrapper requestWrapper,
			RequestListener listener,JSONObject data)
	{
		super();
		this.requestWrapper = requestWrapper;
		this.listener = listener;
		request=new JsonObjectRequest(url, data, SuperRequest.this, SuperRequest.this)
		{
	    };
	    
	}
	public JsonObjectRequest getRequest()
	{
		return request;
	}

	/**
	 * A data object is serialized through JsonUtil and reparsed, while a params map is wrapped
	 * directly. If the reparse fails this returns null, and Volley's JsonObjectRequest then sends
	 * a GET with no body.
	 */
	public static JSONObject getPostJson(RequestWrapper wrapper)
	{
		JSONObject jObject=null;
		if(wrapper.getData()!=null)
		{
			String data=JsonUtil.toJson(wrapper.getData());
			try
			{
				jObject=new JSONObject(data);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else 
		{
			jObject=new JSONObject(wrapper.getParams());
		}
		return jObject;
	}

	@Override
	public void onResponse(JSONObject object)
	{
		//当获得的json为null时,回调请求错误
		if(object==null)
		{
			NetRequestLisenerManager.getInstance().onRequestFailure(
					requestWrapper.getRequestType(), listener);
		}
		else 
		{
			Log.v("SuperRequest LH", object.toString());
			ResponseWrapper wrapper = new ResponseWrapper(requestWrapper.getRequestType());
			
			// Logging happens before mapping, so even replies that fail to map to Appservice
			// appear under this tag.
			Appservice data = JsonUtil.fromJson(object.toString(), Appservice.class);
			
			
			if(data == null)
			{
				NetRequestLisenerManager.getInstance().onRequestFailure(requestWrapper.getRequestType(), listener);
			}
			else
			{
				// After resetting the time, the reply is still delivered as a success, so the
				// listener sees the 60002 code and decides whether to retry.
				if("60002".equals(data.getCode())){			//应用加密错误 重新获取时间
					SuppServiceTime.init();
				}
				wrapper.setAppservice(data);
				NetRequestLisenerManager.getInstance().onRequestSucces(wrapper, listener);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		// The error is not printed here, unlike the other request classes.
		NetRequestLisenerManager.getInstance().onRequestFailure(
				requestWrapper.getRequestType(), listener);
	}
}
