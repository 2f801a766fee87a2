package com.pelmevia.device;

import com.pelmevia.device.data.DeviceStatus;

/**
 * Told each time a device reports its status.
 */
public interface OnDeviceStatusChange {
    void onStatusChange(DeviceStatus status);
}
