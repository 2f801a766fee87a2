package com.elvalio.net.bean;

import com.elvalio.net.utility.JsonUtil;

import java.util.List;

/**
 * Reply of the user server and the food service, filled by Gson:
 * {"code","msg","data":{...},"datalist":[...],"totalpage","timestamp","devid","foodname"}.
 */
public class ResponseData
{
	String code;
	String msg;
	ParamData data;
	List<FoodData> datalist;
	int totalpage;
	String timestamp;
	String devid;
	/** The recommended food of a "getpriorfood" reply. */
	String foodname;

	public String getCode()
	{
		return code;
	}

	public String getMsg()
	{
		return msg;
	}

	public ParamData getData()
	{
		return data;
	}

	public List<FoodData> getDatalist()
	{
		return datalist;
	}

	/** The same list as getDatalist. */
	public List<FoodData> getDataList()
	{
		return datalist;
	}

	public int getTotalpage()
	{
		return totalpage;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public String getDevid()
	{
		return devid;
	}

	public String getFoodname()
	{
		return foodname;
	}

	/** The reply as JSON text (callers hand it on as a JSONObject). */
	@Override
	public String toString()
	{
		return JsonUtil.toJson(this);
	}
}
