package com.pelmevia.device;

/**
 * Told of an alarm a device raises, with the device's sn, its kind and the alarm message.
 */
public interface DeviceAalertListener {
    void onDeviceAlert(String sn, DeviceCategory category, String msg);
}
