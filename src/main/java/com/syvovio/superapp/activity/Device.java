/*
 * Mutable data holder for one device's identity, category, network, picture URLs and status flags.
 * String fields default to "", so getters never return null unless a setter was given null. id and
 * deviceID are kept equal: the four-argument constructor, setId and setDeviceID all write both
 * fields. toString renders every field except network. The fields are package-private, so code in
 * the same package can write one of id or deviceID directly and break that pairing.
 */
package com.syvovio.superapp.activity;

import com.pelmevia.device.DeviceCategory;

public class Device {

	String name = "";
	String id = "";
	String deviceID = "";
	String sn = "";
	/**
	 * type has no default and stays null until the constructor or setType assigns it.
	 */
	DeviceCategory type;
	String eleName="";
	String softWare="";
	String secret="";
	String mac="";
	String soc="";
	String network = "";
	boolean isEncrypt = false;
	/**
	 * This is the only flag that defaults to true.
	 */
	boolean isFaultProcess = true;
	boolean isIntegration = false;
	
	String statusCommond = "";
	String offlinePicUrl = "";
	String onlinePicUrl = "";
	String DeviceTypeName = "";
	String acmodel="";
	
	boolean isOnLine = false;

	@Override
	public String toString() {
		return "Device [name=" + name + ", id=" + id + ", deviceID="
				+ deviceID + ", sn=" + sn + ", type=" + type + ", eleName="
				+ eleName + ", softWare=" + softWare + ", secret=" + secret
				+ ", mac=" + mac + ", soc=" + soc + ", isEncrypt=" + isEncrypt
				+ ", isFaultProcess=" + isFaultProcess + ", isIntegration="
				+ isIntegration + ", statusCommond=" + statusCommond
				+ ", offlinePicUrl=" + offlinePicUrl + ", onlinePicUrl="
				+ onlinePicUrl + ", DeviceTypeName=" + DeviceTypeName
				+ ", acmodel=" + acmodel + ", isOnLine=" + isOnLine
				+ ", isVirtualDevice=" + isVirtualDevice + "]";
	}

	/**
	 * Declared after toString, but it is initialized at construction like the fields above and is
	 * included in toString.
	 */
	boolean isVirtualDevice = false;

	/**
	 * Leaves type null and every string field as "".
	 */
	public Device() {
	}

	public Device(DeviceCategory type, String name, String id, String sn) {
		this.type = type;
		this.name = name;
		this.id = id;
		// deviceID mirrors id from the start.
		this.deviceID = id;
		this.sn = sn;
	}
	
	
	public void setNetwork(String network) {
		this.network = network;
	}

	public String getNetwork() {
		return network;
	}


	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public boolean isFaultProcess() {
		return isFaultProcess;
	}

	public void setFaultProcess(boolean isFaultProcess) {
		this.isFaultProcess = isFaultProcess;
	}

	public boolean isIntegration() {
		return isIntegration;
	}

	public void setIntegration(boolean isIntegration) {
		this.isIntegration = isIntegration;
	}

	public String getStatusCommond() {
		return statusCommond;
	}

	public void setStatusCommond(String statusCommond) {
		this.statusCommond = statusCommond;
	}

	public String getOfflinePicUrl() {
		return offlinePicUrl;
	}

	public void setOfflinePicUrl(String offlinePicUrl) {
		this.offlinePicUrl = offlinePicUrl;
	}

	public String getOnlinePicUrl() {
		return onlinePicUrl;
	}

	public void setOnlinePicUrl(String onlinePicUrl) {
		this.onlinePicUrl = onlinePicUrl;
	}

	public String getEleName() {
		return eleName;
	}

	public void setEleName(String eleName) {
		this.eleName = eleName;
	}
	
	public void setAcmodel(String model) {
		this.acmodel = model;
	}
	
	public String getAcmodel() {
		return acmodel;
	}

	public String getDeviceTypeName() {
		return DeviceTypeName;
	}

	public void setDeviceTypeName(String deviceTypeName) {
		DeviceTypeName = deviceTypeName;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setOnLine(boolean isOnLine) {
		this.isOnLine = isOnLine;
	}

	public boolean isOnLine() {
		return isOnLine;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the same field as getName.
	 */
	public String getmName() {
		return name;
	}

	/**
	 * Has the same effect as setId; both write id and deviceID.
	 */
	public void setDeviceID(String deviceID) {
		this.id = deviceID;
		this.deviceID = deviceID;
	}

	public String getSn() {
		return sn;
	}

	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * Writes both fields, in the opposite order to setDeviceID, with the same end state.
	 */
	public void setId(String id) {
		this.deviceID = id;
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(DeviceCategory type) {
		this.type = type;
	}

	public DeviceCategory getType() {
		return type;
	}

	public boolean isVirtualDevice() {
		return isVirtualDevice;
	}

	public void setVirtualDevice(boolean isVirtualDevice) {
		this.isVirtualDevice = isVirtualDevice;
	}

	public String getSoftWare() {
		return softWare;
	}

	public void setSoftWare(String softWare) {
		this.softWare = softWare;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSoc() {
		return soc;
	}

	public void setSoc(String soc) {
		this.soc = soc;
	}

	public String getName() {
		return name;
	}
}
