package com.elvalio.net.networkstatus;

/**
 * Hears connection changes from NetworkStatusManager.
 */
public interface OnNetworkStatusListener
{
	/** The status changed (connection lost, found, or its kind changed). */
	void onNetworkStatusChange(NetworkStatus status);

	/** The connection moved from one network to another without being lost. */
	void onNetworkSwitch();
}
