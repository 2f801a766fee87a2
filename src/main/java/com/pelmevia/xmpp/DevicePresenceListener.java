/*
 * Callback told when the device identified by userSN goes online or offline.
 */
package com.pelmevia.xmpp;

public interface DevicePresenceListener {
		
	public void onDevicePresenceChanged(String userSN, boolean isOnline);
	
}
