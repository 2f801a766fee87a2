/*
 * Sends a signed JSON POST for health recipe data and maps the reply into HealthRecipeData. It
 * mirrors FoodRequest: the constructor builds the body, wraps it in a JsonObjectRequest whose
 * listener and error listener are this object, and exposes it through getRequest. getPostJson is
 * static, so RequestFactory can build the same body to sign the URL before this object exists.
 * Unparsable replies reach onResponse as null and are reported as failures, alongside transport
 * errors from onErrorResponse.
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
import com.elvalio.net.bean.HealthRecipeData;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthRecipeRequest implements Response.Listener<JSONObject>, Response.ErrorListener
{

	JsonObjectRequest request;
	RequestWrapper requestWrapper;
	RequestListener listener;

	public HealthRecipeRequest(String url, RequestWrapper requestWrapper,
			RequestListener listener)
	{
		super();
		this.requestWrapper = requestWrapper;
		this.listener = listener;
		// The URL passed in already carries the time, token and signature that RequestFactory
		// computed from the body's text. The constructor rebuilds the body here from the same
		// wrapper.
		request = new JsonObjectRequest(url, getPostJson(requestWrapper),
				HealthRecipeRequest.this, HealthRecipeRequest.this)
		{
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response)
			{
				JSONObject jsonObject;
				try
				{
					String jsonString = new String(response.data, "utf-8");
					jsonObject = new JSONObject(jsonString);
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					jsonObject = null;
				}
				catch (JSONException je)
				{
					je.printStackTrace();
					jsonObject = null;
				}
				// 解析失败时以null交给onResponse处理
				return Response.success(jsonObject,
						HttpHeaderParser.parseCacheHeaders(response));
			}
		};
	}

	public JsonObjectRequest getRequest()
	{
		return request;
	}

	/**
	 * Prefers the wrapper's data object over its params map. Text that cannot be parsed as a JSON
	 * object leaves the empty object as the result, so this method never returns null and the
	 * request is always a POST.
	 */
	static JSONObject getPostJson(RequestWrapper wrapper)
	{
		JSONObject jObject = null;
		String data = "";
		if (wrapper.getData() == null)
		{
			data = JsonUtil.toJson(wrapper.getParams());
		}
		else
		{
			data = JsonUtil.toJson(wrapper.getData());
		}
		// 以下对于设置接口,只要发送内容是json就行,所以直接发

		jObject = new JSONObject();

		try
		{
			Log.d("quest", data);
			jObject = new JSONObject(data);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jObject;
	}
	@Override
	public void onResponse(JSONObject object)
	{
		ResponseWrapper wrapper = new ResponseWrapper(
				requestWrapper.getRequestType());
		wrapper.setAction(requestWrapper.getAction());
		if (object == null)
		{
			NetRequestLisenerManager.getInstance().onRequestFailure(
					requestWrapper.getRequestType(), listener);
		}
		else
		{
			// The reply is stored with setHealthRecipeData rather than setData, so listeners have
			// to read it from that field.
			HealthRecipeData data = JsonUtil.fromJson(object.toString(),
					HealthRecipeData.class);
			if (data == null)
			{
				NetRequestLisenerManager.getInstance().onRequestFailure(
						requestWrapper.getRequestType(), listener);
			}
			else
			{
				wrapper.setHealthRecipeData(data);
				NetRequestLisenerManager.getInstance().onRequestSucces(wrapper,
						listener);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		error.printStackTrace();
		NetRequestLisenerManager.getInstance().onRequestFailure(
				requestWrapper.getRequestType(), listener);
	}
}
