package com.syvovio.superapp.upgrade;

/**
 * Reply of the upgrade server: code "1000" and the update info in data.
 */
public class HttpUpdateResponse {
	private String code;
	private UpdateInfo data;

	public String getCode() {
		return code;
	}

	public UpdateInfo getData() {
		return data;
	}
}
