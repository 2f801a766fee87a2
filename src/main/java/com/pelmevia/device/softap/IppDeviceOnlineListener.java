package com.pelmevia.device.softap;

/**
 * Told when a device shows up on or leaves the LAN: its IPP device id (decimal) and its UUID (sn).
 */
public interface IppDeviceOnlineListener {
    void onDeviceOnLine(String deviceId, String uuid);

    void onDeviceOffLine(String deviceId, String uuid);
}
