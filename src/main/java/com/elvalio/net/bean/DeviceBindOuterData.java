/*
 * Top-level bind payload that nests the per-user device list under phone, next to a share code, a
 * serial and a type. Calling getPhone().getAcs() yields a list once phone has been set, but
 * getPhone itself can return null.
 */
package com.elvalio.net.bean;

public class DeviceBindOuterData {
    /**
     * Not a phone number but a DeviceBindInnerData holding a user id and its device list.
     */
    private DeviceBindInnerData phone;
    private String sharecode;
    private String sn;
    private String type;

    public DeviceBindInnerData getPhone() {
        return phone;
    }

    public void setPhone(DeviceBindInnerData phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSharecode() {
        return sharecode;
    }

    public void setSharecode(String sharecode) {
        this.sharecode = sharecode;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
