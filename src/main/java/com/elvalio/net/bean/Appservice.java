/*
 * Wraps a service reply: a code and message, plus a single AppData or one of several lists of
 * AppData or ConfigureInfo. Which payload field is filled depends on the reply, and the others
 * stay null.
 */
package com.elvalio.net.bean;

import java.util.ArrayList;
import java.util.List;

public class Appservice
{
	/**
	 * Read-only here: there is no setter, only getCode.
	 */
	String code;
	AppData data;
	ArrayList<AppData> dataList;
	List<AppData> itemList;
	ArrayList<AppData> foodMaterialList;
	/**
	 * No empty-list default: callers get null when the reply carried no configuration list.
	 */
	List<ConfigureInfo> configList;
	String message;

	public String getCode()
	{
		return code;
	}

	public AppData getData()
	{
		return data;
	}

	public void setData(AppData data)
	{
		this.data = data;
	}

	public String getMessage()
	{
		return message;
	}

	public ArrayList<AppData> getDataList()
	{
		return dataList;
	}

	public void setDataList(ArrayList<AppData> dataList)
	{
		this.dataList = dataList;
	}

	public List<AppData> getItemList() {
		return itemList;
	}

	public void setItemList(List<AppData> itemList) {
		this.itemList = itemList;
	}

	public ArrayList<AppData> getFoodMaterialList() {
		return foodMaterialList;
	}

	public void setFoodMaterialList(ArrayList<AppData> foodMaterialList) {
		this.foodMaterialList = foodMaterialList;
	}

	public List<ConfigureInfo> getConfigList() {
		return configList;
	}

	public void setConfigList(List<ConfigureInfo> configList) {
		this.configList = configList;
	}
}
