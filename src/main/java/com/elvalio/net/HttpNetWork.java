package com.elvalio.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.request.RequestFactory;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.SuppServiceTime;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's one HTTP client: a single Volley queue for typed requests (RequestWrapper, built by
 * RequestFactory) and for free-form calls to a URL. Calls "with token" carry the device-centre
 * token (setToken) in the "token" header. Replies arrive on the main thread.
 */
public class HttpNetWork implements INetWorkProvider
{
	/** Answer of requestDataWithToken: the reply as ResponseBean and as JSON, whatever its code. */
	public interface Lisenter
	{
		void success(ResponseBean bean, JSONObject json);

		void error(VolleyError error);
	}

	/** Answer of post when the reply's code is "1000". */
	public interface SuccessLisenter
	{
		void success(ResponseBean bean, JSONObject json);
	}

	/** Answer of post otherwise: the reply's code and msg, or -1 when the call itself failed. */
	public interface ErrorLisenter
	{
		void error(int code, String msg);
	}

	private static final String SUCCESS_CODE = "1000";
	private static HttpNetWork instance;

	private RequestQueue queue;
	private Context appContext;
	private String token = "";

	public static synchronized HttpNetWork getInstance()
	{
		if (instance == null)
		{
			instance = new HttpNetWork();
		}
		return instance;
	}

	/**
	 * Makes the request queue of this application and starts the server time sync that signed
	 * requests need.
	 */
	public void init(Context context)
	{
		Context app = context.getApplicationContext();
		if (queue == null || app != appContext)
		{
			if (queue != null)
			{
				queue.stop();
			}
			appContext = app;
			queue = Volley.newRequestQueue(app);
		}
		SuppServiceTime.init();
	}

	public void requestData(RequestWrapper wrapper, RequestListener listener)
	{
		Request<?> request = RequestFactory.getRequest(wrapper, listener);
		if (request == null)
		{
			NetRequestLisenerManager.getInstance().onRequestFailure(wrapper.getRequestType(), listener);
		}
		else
		{
			queue.add(request);
		}
	}

	/** POSTs the body as JSON, or GETs when it is null. */
	@Override
	public void requestData(String url, JSONObject body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener)
	{
		queue.add(new JsonObjectRequest(url, body, listener, errorListener));
	}

	/** POSTs the body as text, or GETs when it is null or empty. */
	public void requestData(String url, final String body, Response.Listener<String> listener,
			Response.ErrorListener errorListener)
	{
		boolean get = body == null || body.length() == 0;
		queue.add(new StringRequest(get ? Request.Method.GET : Request.Method.POST, url, listener, errorListener)
		{
			@Override
			public byte[] getBody() throws AuthFailureError
			{
				return body == null ? null : body.getBytes();
			}
		});
	}

	public void requestDataWithToken(String url, JSONObject body, final Lisenter lisenter)
	{
		queue.add(jsonRequest(url, body, true, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject json)
			{
				lisenter.success(JsonUtil.fromJson(json.toString(), ResponseBean.class), json);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				lisenter.error(error);
			}
		}));
	}

	public void post(String url, JSONObject body, SuccessLisenter success, ErrorLisenter error)
	{
		post(url, body, success, error, null);
	}

	/** As post; the tag lets cancleRequest drop the call. */
	public void post(String url, JSONObject body, SuccessLisenter success, ErrorLisenter error, Object tag)
	{
		Request<JSONObject> request = postRequest(url, body, false, success, error);
		request.setTag(tag);
		queue.add(request);
	}

	public void postWithToken(String url, JSONObject body, SuccessLisenter success, ErrorLisenter error)
	{
		queue.add(postRequest(url, body, true, success, error));
	}

	public void cancleRequest(Object tag)
	{
		queue.cancelAll(tag);
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	private Request<JSONObject> postRequest(String url, JSONObject body, boolean withToken,
			final SuccessLisenter success, final ErrorLisenter error)
	{
		return jsonRequest(url, body, withToken, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject json)
			{
				ResponseBean bean = JsonUtil.fromJson(json.toString(), ResponseBean.class);
				if (bean != null && SUCCESS_CODE.equals(bean.getCode()))
				{
					success.success(bean, json);
				}
				else
				{
					error.error(bean == null ? -1 : codeOf(bean.getCode()), bean == null ? json.toString() : bean.getMsg());
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				error.error(-1, String.valueOf(volleyError));
			}
		});
	}

	private Request<JSONObject> jsonRequest(String url, JSONObject body, final boolean withToken,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		return new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener)
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				Map<String, String> headers = new HashMap<String, String>();
				if (withToken)
				{
					headers.put("token", token);
				}
				return headers;
			}
		};
	}

	private static int codeOf(String code)
	{
		try
		{
			return Integer.parseInt(code);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
}
