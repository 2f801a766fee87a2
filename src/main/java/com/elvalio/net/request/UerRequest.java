/*
 * Sends user operations as a POST whose body is the TEA-encrypted JSON form of the wrapper's
 * params. It expects a TEA-encrypted reply, which it decrypts and maps into ResponseData. The
 * class extends StringRequest directly, so RequestFactory enqueues it without unwrapping. Volley
 * calls getBody for the body and parseNetworkResponse to decode the reply. Its anonymous listeners
 * then pass the text to requestSuccess or requestFailure, which report through
 * NetRequestLisenerManager.
 */
package com.elvalio.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.elvalio.net.NetRequestLisenerManager;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.TEA;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class UerRequest extends StringRequest
{
	RequestWrapper request;
	public UerRequest(String url, final RequestWrapper requestWrapper,
			final RequestListener listener)
	{
		// The listeners are created before the field below is assigned, so they capture the
		// constructor parameters rather than reading this object's state.
		super(Method.POST, url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						requestSuccess(listener, response, requestWrapper.getRequestType());
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						requestFailure(listener, error.getMessage(), requestWrapper.getRequestType());
					}
				});
		request=requestWrapper;
	}
	@Override
	public byte[] getBody() throws AuthFailureError
	{
		JSONObject jObject=null;
		//将参数转换成json;
		Map<String, Object> params = request.getParams();
		// Null or empty params produce no body. String.getBytes() encodes the encrypted text with
		// the platform default charset.
		if(params != null && params.size() > 0)
		{
			jObject=new JSONObject(params);
			String data=TEA.encrypt(jObject.toString());
			if(data == null)
			{
				return null;
			}
			return data.getBytes();
		}
		return null;
	}
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response)
	{
		// If decoding fails, null is still passed on as a success rather than as a Volley error.
		String parsed = null;
		try
		{ 
			parsed = new String(response.data, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return Response.success(parsed,HttpHeaderParser.parseCacheHeaders(response));
	}
	/**
	 * 用户相关操作回调
	 */
	static void requestSuccess(RequestListener listener, String result, RequestType requestType)
	{
		// Every double quote is removed before decryption, so a reply sent as a JSON string
		// literal such as "\"abc\"" becomes abc. A null result from TEA.decrypt is reported as a
		// failure.
		String jsonString = TEA.decrypt(result.replace("\"", ""));
		if(jsonString == null)
		{
			NetRequestLisenerManager.getInstance().onRequestFailure(requestType, listener);
		}
		else
		{
			ResponseData data = JsonUtil.fromJson(jsonString, ResponseData.class);
			if(data == null)
			{
				NetRequestLisenerManager.getInstance().onRequestFailure(requestType, listener);
			}
			else
			{
				// No action is set on this wrapper, unlike the JSON request classes.
				ResponseWrapper wrapper = new ResponseWrapper(requestType);
				wrapper.setData(data);
				NetRequestLisenerManager.getInstance().onRequestSucces(wrapper, listener);
			}
		}
	}
	static void requestFailure(RequestListener listener, String reason, RequestType requestType)
	{
		// The reason text is accepted but not passed to the manager.
		NetRequestLisenerManager.getInstance().onRequestFailure(requestType, listener);
	}
}
