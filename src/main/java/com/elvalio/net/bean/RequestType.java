/*
 * Lists the kinds of request and maps each one to and from its position in the declaration.
 */
package com.elvalio.net.bean;

/**
 * 请求类型，整体分为USER，FOOD，DEVICE
 */
public enum RequestType {
	TEST, User, DEVICE, FOOD, SUPERAPP, DEVICE_AC, DEVICE_EGG, DEVICE_WATERPURIFIER, DEVICE_HEATER, DEVICE_SMARTCOOKER,VOICE_LIST,HEALTH_RECIPE,DEVICE_ALL,BIND_DEVICE_NEW,DEVICE_SHARE,DEVICE_SEC,DEVICE_UNBIND_NEW;
	
	/**
	 * Uses the ordinal, so reordering constants changes every number already produced.
	 */
	public int toIint() {
		return this.ordinal();
	}
	/**
	 * Indexes values() directly, so an int outside 0 to 16 throws ArrayIndexOutOfBoundsException.
	 */
	public static RequestType parseFromInt(int type) {
		RequestType[] rt = RequestType.values();
		return rt[type];
	}
}
