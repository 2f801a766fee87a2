package com.pelmevia.device;

/**
 * Told when a device property changes, for example when a firmware update is found
 * (AC_DEVICE_UPDATE with an AcDeviceInfo).
 */
public interface OnDevicePropertyChange {
    void onPropertyChange(DeviceProperty property, Object value);
}
