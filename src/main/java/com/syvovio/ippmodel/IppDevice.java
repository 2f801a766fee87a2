package com.syvovio.ippmodel;

import com.syvovio.ippjni.IppCoreJni;

/**
 * A device the IPP service found, on the LAN (IPP_LAN) or through the cloud (IPP_WAN). Calls on the
 * subclasses go to IppCoreJni keyed by mDeviceID; the UUID is the device's serial number.
 */
public class IppDevice {
	public String mDescription;
	public String mPassword;
	public int mTransType;
	public int mProtocolType;
	public int mDeviceType;
	public int mDeviceID;
	/** Function bits of the device; IppAirConditionner.isFunctionEnable tests them. */
	public long mFunctionID;
	public String mName;
	public String mModelName;
	public String mModelVersion;
	public String mModelVendor;
	public int mDevicePort;
	public int mDeviceStatus;
	public String mFriendlyName;
	public String mUUID;
	public String mLocalName;
	public String mId;

	public IppDevice(String deviceDescription, String password, int transType, int protocolType,
			int deviceType, long deviceID, String deviceName, String modelName,
			String modelVersion, String modelVendor, int devicePort, int deviceStatus,
			String friendlyName, String deviceUUID, String localName, String id) {
		mDescription = deviceDescription;
		mPassword = password;
		mTransType = transType;
		mProtocolType = protocolType;
		mDeviceType = deviceType;
		mDeviceID = (int) deviceID;
		mName = deviceName;
		mModelName = modelName;
		mModelVersion = modelVersion;
		mModelVendor = modelVendor;
		mDevicePort = devicePort;
		mDeviceStatus = deviceStatus;
		mFriendlyName = friendlyName;
		mUUID = deviceUUID;
		mLocalName = localName;
		mId = id;
	}

	public int getDeviceID() {
		return mDeviceID;
	}

	public String getUUID() {
		return mUUID;
	}

	public int getDeviceType() {
		return mDeviceType;
	}

	/**
	 * Sends the home Wi-Fi name and password to a device on the LAN; 1 means it took them.
	 */
	public int setWifiSSIDAndPassword(String ssid, String pwd) {
		if (mProtocolType != IppConstractData.IPP_LAN) {
			return 0;
		}
		return IppCoreJni.fnSetWifiSSIDAndPassword(mDeviceID, ssid, pwd) ? 1 : 0;
	}

	@Override
	public String toString() {
		return "mDeviceID = " + mDeviceID + " mName = " + mName + " mUUID = " + mUUID
				+ " mDeviceType = " + mDeviceType + " mProtocolType = " + mProtocolType;
	}
}
