package com.pelmevia.device;

/**
 * Told when a device comes online or goes offline, when the device list changes (its JSON) and
 * when a device is unbound.
 */
public interface OnDeviceOnlineListener {
    void onDeviceOnLine(String sn);

    void onDeviceOffLine(String sn);

    void onUpDeiceList(String json);

    void onDeviceUnbind(String sn);
}
