package com.elvalio.net.networkstatus;

/**
 * The phone's connection: none, Wi-Fi or mobile data.
 */
public enum NetworkStatus
{
	OFF, WIFI, MOBILE
}
