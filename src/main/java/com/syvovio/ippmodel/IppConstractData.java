package com.syvovio.ippmodel;

/**
 * Protocol kinds an IPP device is reached by: on the local network or through the cloud.
 */
public class IppConstractData {
	public static final int IPP_LAN = 1;
	public static final int IPP_WAN = 2;
}
