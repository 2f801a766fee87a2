package com.elvalio.net;

import com.elvalio.net.bean.ResponseWrapper;

/**
 * Answer of a typed request (HttpNetWork.requestData(RequestWrapper, ...)): the parsed reply, or
 * a failure without detail.
 */
public interface RequestListener
{
	void onResponse(ResponseWrapper response);

	void onErrorResponse();
}
