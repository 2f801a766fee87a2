/*
 * Mutable holder for one device-binding request: the device and local SSIDs, flags for whether
 * binding is needed, whether a password exists and an optimize flag, a configuration type string,
 * a network id, the request type and the device category. DeviceBindMananger.getParam returns one
 * as produced by its configuration controller. Each accessor reads or writes its field with no
 * checks, so unset fields stay null, false or 0.
 */
package com.ralrazo.bindmananger;

import com.elvalio.net.bean.RequestType;
import com.pelmevia.device.DeviceCategory;

public class BindBean {
	private String SSID;
	private String LOCALSSID;
	private boolean needBind;
	private boolean hasPassword;
	/**
	 * The accessors for this field are isOptimizeFlag and setOptimizeFlag, so JavaBeans-style
	 * tools see the property as optimizeFlag.
	 */
	private boolean isOptimizeFlag;
	private String configType;
	private int netID;
	private RequestType requestType;
	private DeviceCategory deviceCategory;

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String sSID) {
		this.SSID = sSID;
	}

	public String getLOCALSSID() {
		return LOCALSSID;
	}

	public void setLOCALSSID(String lOCALSSID) {
		this.LOCALSSID = lOCALSSID;
	}

	public boolean isNeedBind() {
		return needBind;
	}

	public void setNeedBind(boolean needBind) {
		this.needBind = needBind;
	}

	public boolean isHasPassword() {
		return hasPassword;
	}

	public void setHasPassword(boolean hasPassword) {
		this.hasPassword = hasPassword;
	}

	public boolean isOptimizeFlag() {
		return isOptimizeFlag;
	}

	public void setOptimizeFlag(boolean isOptimizeFlag) {
		this.isOptimizeFlag = isOptimizeFlag;
	}

	public String getConfigType() {
		return configType;
	}

	public void setConfigType(String configType) {
		this.configType = configType;
	}

	public int getNetID() {
		return netID;
	}

	public void setNetID(int netID) {
		this.netID = netID;
	}

	

	public RequestType getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	public DeviceCategory getDeviceCategory() {
		return deviceCategory;
	}

	public void setDeviceCategory(DeviceCategory deviceCategory) {
		this.deviceCategory = deviceCategory;
	}

	

}
