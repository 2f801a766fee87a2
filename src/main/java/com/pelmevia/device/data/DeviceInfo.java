package com.pelmevia.device.data;

/**
 * A device found on the LAN: its sn (the IPP UUID) and its name.
 */
public class DeviceInfo {
    private String sn;
    private String mName;

    public DeviceInfo(String sn, String name) {
        this.sn = sn;
        this.mName = name;
    }

    public String getSn() {
        return sn;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }
}
