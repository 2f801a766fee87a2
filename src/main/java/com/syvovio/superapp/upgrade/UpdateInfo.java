package com.syvovio.superapp.upgrade;

/**
 * The upgrade server's "data": the newest app version (its versionCode in digits), whether the
 * update is forced (updateGrade "0"), the APK's MD5 (checkCode) and its download url.
 */
public class UpdateInfo {
	private String version;
	private String updateGrade;
	private String checkCode;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getUpdateGrade() {
		return updateGrade;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public String getUrl() {
		return url;
	}
}
