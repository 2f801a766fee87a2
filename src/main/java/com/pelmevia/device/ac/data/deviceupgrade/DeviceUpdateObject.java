package com.pelmevia.device.ac.data.deviceupgrade;

/**
 * What the update server is asked about (as JSON in the json= query): the app package, the
 * device's versions, serial, kind, platform, model and SoC type.
 */
public class DeviceUpdateObject {
    public String pkgName;
    public String softVersion;
    public String hardVersion;
    public String serialNumber;
    public String deviceType;
    public String platform;
    public String deviceModel;
    public int socType;
}
