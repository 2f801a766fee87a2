package com.elvalio.net;

import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseWrapper;

/**
 * Hands the outcome of a typed request to its listener. Volley already delivers on the main
 * thread; a request sent without a listener is answered to nobody.
 */
public class NetRequestLisenerManager
{
	private static final NetRequestLisenerManager instance = new NetRequestLisenerManager();

	public static NetRequestLisenerManager getInstance()
	{
		return instance;
	}

	public void onRequestSucces(ResponseWrapper response, RequestListener listener)
	{
		if (listener != null)
		{
			listener.onResponse(response);
		}
	}

	public void onRequestFailure(RequestType requestType, RequestListener listener)
	{
		if (listener != null)
		{
			listener.onErrorResponse();
		}
	}
}
