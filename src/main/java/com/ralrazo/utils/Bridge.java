package com.ralrazo.utils;

/**
 * Flags shared by the I-Link senders (UdpService, UdpService4NoEncode): isUdpClosed stops the
 * multicast sends, isCofigSuccess records that the device has answered "config_success".
 */
public class Bridge {
	public static boolean isUdpClosed = false;
	public static boolean isCofigSuccess = false;
}
