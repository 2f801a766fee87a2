package com.syvovio.superapp.usercenter;

/**
 * The logged-in user as UserCenter keeps it. UserCenter fills the fields directly from the user
 * server's replies (or from the H5 login result); the rest of the app reads them.
 */
public class UserInfo {
	String cid;
	String userName;
	String phone;
	String email;
	/** userToken of the user server; until a login, RequestWrapper's "nouserlogin" (both sign SUPERAPP calls). */
	String token = "nouserlogin";
	/** devCenterToken, the token of the device services. */
	String deviceToken;
	String iconURL;
	String realName;
	String nickName;

	public String getCid() {
		return cid;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getToken() {
		return token;
	}

	public String getIconURL() {
		return iconURL;
	}

	public String getRealName() {
		return realName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
