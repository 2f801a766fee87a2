package com.pelmevia.device.data;

/**
 * A status a device reported: its sn and the raw status text (JSON) as it came.
 */
public class DeviceStatus {
    private String deviceSN;
    private String rawDeviceStatus;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getRawDeviceStatus() {
        return rawDeviceStatus;
    }

    public void setRawDeviceStatus(String rawDeviceStatus) {
        this.rawDeviceStatus = rawDeviceStatus;
    }
}
