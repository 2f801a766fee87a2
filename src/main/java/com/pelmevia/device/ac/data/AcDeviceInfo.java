package com.pelmevia.device.ac.data;

/**
 * Firmware facts of one air conditioner: its sn, versions and SoC type, and the update found for
 * it (URL, new version, whether it is optional or forced).
 */
public class AcDeviceInfo {
    private String Acsn;
    private String DeviceVersion;
    private int SocType;
    private String HardVersion;
    private String UpdateURL;
    private String DeviceNewVersion;
    private boolean chooseUpdate;
    private boolean forceUpdate;

    public String getAcsn() {
        return Acsn;
    }

    public void setAcsn(String acsn) {
        Acsn = acsn;
    }

    public String getDeviceVersion() {
        return DeviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        DeviceVersion = deviceVersion;
    }

    public int getSocType() {
        return SocType;
    }

    public void setSocType(int socType) {
        SocType = socType;
    }

    public String getHardVersion() {
        return HardVersion;
    }

    public void setHardVersion(String hardVersion) {
        HardVersion = hardVersion;
    }

    public String getUpdateURL() {
        return UpdateURL;
    }

    public void setUpdateURL(String updateURL) {
        UpdateURL = updateURL;
    }

    public String getDeviceNewVersion() {
        return DeviceNewVersion;
    }

    public void setDeviceNewVersion(String deviceNewVersion) {
        DeviceNewVersion = deviceNewVersion;
    }

    public boolean isChooseUpdate() {
        return chooseUpdate;
    }

    public void setChooseUpdate(boolean chooseUpdate) {
        this.chooseUpdate = chooseUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
