/*
 * Holds the result of one request: the RequestType fixed at construction, the action, and whatever
 * decoded forms the response was given. These can be a ResponseData, device service, app service,
 * device type, health recipe data, a JSON array or object, or the raw text with its code. Every
 * field is optional, starts null, and is not checked against requestType. toString prints every
 * field; it relies on each nested object's own toString and prints "null" for unset fields.
 */
package com.elvalio.net.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseWrapper {
	final RequestType requestType;
	String action;
	ResponseData data;
	DeviceService deviceService;
	/**
	 * Has a getter but no setter, so it stays null unless code in this package assigns it
	 * directly.
	 */
	DeviceTypeData deviceType;
	
	public DeviceTypeData getDeviceType() {
		return deviceType;
	}

	public ResponseWrapper(RequestType requestType) {
		this.requestType = requestType;
	}

	Appservice appservice;
	public Appservice getAppservice() {
		return appservice;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public void setData(ResponseData data) {
		this.data = data;
	}

	public ResponseData getData() {
		return data;
	}

	public DeviceService getDeviceService() {
		return deviceService;
	}

	public void setDeviceService(DeviceService deviceService) {
		this.deviceService = deviceService;
	}

	public void setAppservice(Appservice appservice) {
		this.appservice = appservice;
	}
    
	String code;
	/**
	 * Holds the response as a raw string, separate from the parsed jsons and jsonObject fields,
	 * which are set on their own.
	 */
	String reponseData;
	JSONArray jsons;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getReponseData() {
		return reponseData;
	}

	public void setReponseData(String reponseData) {
		this.reponseData = reponseData;
	}
	
	public JSONArray getJsons() {
		return jsons;
	}
	public void setJsons(JSONArray jsons) {
		this.jsons = jsons;
	}
	JSONObject jsonObject;
	public JSONObject getJsonObject() {
		return jsonObject;
	}
	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	HealthRecipeData healthRecipeData;

	public HealthRecipeData getHealthRecipeData() {
		return healthRecipeData;
	}

	public void setHealthRecipeData(HealthRecipeData healthRecipeData) {
		this.healthRecipeData = healthRecipeData;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	public String getAction() {
		return action;
	}

	@Override
	public String toString() {
		return "ResponseWrapper [requestType=" + requestType + ", action="
				+ action + ", data=" + data + ", deviceService="
				+ deviceService + ", appservice=" + appservice
				+ ", deviceType=" + deviceType + ", code=" + code
				+ ", reponseData=" + reponseData + ", healthRecipeData="
				+ healthRecipeData + ", jsons=" + jsons + ", jsonObject="
				+ jsonObject + "]";
	}
	
	
}
