package com.elvalio.net.bean;

/**
 * Envelope of the app server's plain JSON replies: {"code","msg","data"}; "1000" is success.
 * Filled by Gson (HttpNetWork) and by fastjson (public accessors).
 */
public class ResponseBean
{
	private String code;
	private String msg;
	private Object data;

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}
}
