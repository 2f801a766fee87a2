package com.syvovio.superapp.activity;

/**
 * One entry of the cloud's device list ("datalist"), read by field name with JsonUtil.fromJson.
 * DeviceListManager copies it into a Device.
 */
public class DeviceAll {
	String sn;
	String devid;
	String secret;
	String mac;
	String soc;
	String network;
	String category;
	String categoryid;
	String status;
	String nick;

	public String getSn() {
		return sn;
	}

	public String getDevid() {
		return devid;
	}

	public String getSecret() {
		return secret;
	}

	public String getMac() {
		return mac;
	}

	public String getSoc() {
		return soc;
	}

	public String getNetwork() {
		return network;
	}

	public String getCategory() {
		return category;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public String getStatus() {
		return status;
	}

	public String getNick() {
		return nick;
	}
}
