package com.elvalio.net.bean;

import java.util.List;

/**
 * Reply of the health recipe service, filled by Gson.
 */
public class HealthRecipeData
{
	String code;
	String msg;
	HealthRecipeDetailInfo data;
	List<HealthRecipeDetailInfo> dataList;

	public String getCode()
	{
		return code;
	}

	public String getMsg()
	{
		return msg;
	}

	public HealthRecipeDetailInfo getData()
	{
		return data;
	}

	public List<HealthRecipeDetailInfo> getDataList()
	{
		return dataList;
	}
}
