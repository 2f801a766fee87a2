/*
 * Carries a user's account details and tokens. Only devCenterToken has a setter. The other fields
 * are package-private with getters only, so they can be filled only by code in this package or by
 * reflection.
 */
package com.elvalio.net.bean;

public class ParamData {
	String userName;
	String cid;
	String realName;
	String phone;
	String email;
	String userToken;
	String uptoken;
	String key;
	String iconURL;
	String nickName;

	private String devCenterToken;

	public String getDevCenterToken() {
		return devCenterToken;
	}

	public void setDevCenterToken(String devCenterToken) {
		this.devCenterToken = devCenterToken;
	}

	public String getUptoken() {
		return uptoken;
	}
	public String getKey() {
		return key;
	}
	public String getCid() {
		return cid;
	}
	public String getEmail() {
		return email;
	}
	public String getIconURL() {
		return iconURL;
	}
	public String getPhone() {
		return phone;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserToken() {
		return userToken;
	}
	public String getRealName() {
		return realName;
	}
	public String getNickName() {
		return nickName;
	}
}
