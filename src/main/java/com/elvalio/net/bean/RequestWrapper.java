/*
 * Builds one outgoing request. It holds a RequestType fixed at construction, a payload in data, a
 * parameter map created lazily, and optional JSON parameters. setAction records the action both in
 * its own field and as the "action" parameter. setFoodClient and setDevice also overwrite data
 * with the client they are given, so the last of these calls decides the payload. The token is
 * static and shared by every wrapper in the process; it holds "nouserlogin" until setToken is
 * called.
 */
package com.elvalio.net.bean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestWrapper {

	final RequestType requestType;
	Object data;
	Map<String, Object> params;

	String action = "defult";
	DeviceClient deviceClient;
	FoodClient foodClient;
	EggBoxDeviceData eggClient;

	JSONObject objectParams;

	Map<String, JSONObject> objectParamsMap;

	public RequestWrapper(RequestType requestType) {
		this.requestType = requestType;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	/**
	 * Creates a HashMap on first use, and a repeated key overwrites the earlier value. If
	 * setParams supplied a map, entries go into that map, so that map must accept puts.
	 */
	public void setParam(String key, Object data) {
		if (params == null)
			params = new HashMap<String, Object>();
		params.put(key, data);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		setParam("action", action);
		this.action = action;
	}

	public Map<String, Object> getParams() {
		return this.params;
	}

	public void setFoodClient(FoodClient foodClient) {
		this.data = foodClient;
		this.foodClient = foodClient;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public DeviceClient getDeviceClient() {
		return deviceClient;
	}

	public void setDevice(DeviceClient deviceClient) {
		this.data = deviceClient;
		this.deviceClient = deviceClient;
	}

	public FoodClient getFoodClient() {
		return foodClient;
	}
    
	public EggBoxDeviceData getEggClient() {
		return eggClient;
	}

	/**
	 * Unlike setFoodClient and setDevice, this setter leaves data unchanged.
	 */
	public void setEggClient(EggBoxDeviceData eggClient) {
		this.eggClient = eggClient;
	}

	public static void setToken(String token) {
		RequestWrapper.token = token;
	}

	static String token = "nouserlogin";
	
	public static String getToken() {
		return token;
	}

	public JSONObject getObjectParams() {
		return objectParams;
	}

	public void setObjectParams(JSONObject objectParams) {
		this.objectParams = objectParams;
	}

	public Map<String, JSONObject> getObjectParamsMap() {
		return objectParamsMap;
	}

	/**
	 * Replaces a null argument with a new empty HashMap, so the getter returns a map after this
	 * call. It still returns null if this setter was never called.
	 */
	public void setObjectParamsMap(Map<String, JSONObject> objectParamsMap) {
		this.objectParamsMap = objectParamsMap == null ? new HashMap<String, JSONObject>()
				: objectParamsMap;
	}

}
