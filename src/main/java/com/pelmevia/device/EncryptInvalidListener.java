/*
 * Callback carrying a device serial number, passed through DeviceManager to XmppUtil.
 */
package com.pelmevia.device;

public interface EncryptInvalidListener {
 
	public void onEncryptInvalid(String deviceSN);
}
