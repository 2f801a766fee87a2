package com.ralrazo.utils;

/**
 * The one setting for where the Wi-Fi provisioning senders and the LAN search send: the multicast
 * groups and broadcast addresses that their protocols name are replaced by HOST. It points at
 * 127.0.0.1, where the stand-in devices of runs and tests listen; null sends to the named
 * addresses on the LAN.
 */
public class LanAddress {
	public static String HOST = "127.0.0.1";

	/**
	 * The address to send to in place of the one the protocol names.
	 */
	public static String of(String address) {
		return HOST != null ? HOST : address;
	}
}
