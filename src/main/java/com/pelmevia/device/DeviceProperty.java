package com.pelmevia.device;

/**
 * Device properties an OnDevicePropertyChange is told about.
 */
public enum DeviceProperty {
    AC_DEVICE_UPDATE
}
