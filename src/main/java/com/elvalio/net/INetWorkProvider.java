package com.elvalio.net;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The free-form JSON call of the network layer, for callers that only need that one.
 */
public interface INetWorkProvider
{
	void requestData(String url, JSONObject body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener);
}
