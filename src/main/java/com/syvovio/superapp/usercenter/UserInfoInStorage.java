/*
 * Holds one user's login details in memory and keeps the password only in the form produced by
 * blowfish.encryptString. setPassword encrypts, getPassword decrypts the stored value, and
 * getEncryptPassword returns it unchanged. getSavePSW and getNeedAutoLogin report false while
 * unset, whereas getHasLogin can return null.
 */
package com.syvovio.superapp.usercenter;

public class UserInfoInStorage {
	private String username;
	private String password;
	private String userID;
	private Boolean hasLogin;
	private Boolean needAutoLogin;
	private Boolean savePSW;
	private Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER");

	public Boolean getSavePSW() {
		if (savePSW == null) {
			return false;
		}
		return savePSW;
	}

	public void setHasLogin(Boolean hasLogin) {
		this.hasLogin = hasLogin;
	}

	/**
	 * The plain password is not kept; only the encrypted result is stored, so every read goes back
	 * through the cipher.
	 */
	public void setPassword(String password) {
		this.password = blowfish.encryptString(password);
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Boolean getHasLogin() {
		return hasLogin;
	}

	public String getPassword() {
		return blowfish.decryptString(password);
	}

	public String getEncryptPassword() {
		return password;
	}

	public String getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}

	public void setNeedAutoLogin(Boolean needAutoLogin) {
		this.needAutoLogin = needAutoLogin;
	}

	public void setSavePSW(Boolean savePSW) {
		this.savePSW = savePSW;
	}

	public Boolean getNeedAutoLogin() {
		if (needAutoLogin == null) {
			return false;
		}
		return needAutoLogin;
	}

	public Blowfish getBlowfish() {
		return blowfish;
	}
}
