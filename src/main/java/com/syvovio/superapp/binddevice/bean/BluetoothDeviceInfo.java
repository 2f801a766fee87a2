/*
 * Serializable holder for one Bluetooth device's identity, naming, location and extra fields, set
 * and read through plain setters and getters with no checks or defaults. All string fields stay
 * null until set, and familyId starts at 0. toString renders the object as JSON through fastjson.
 */
package com.syvovio.superapp.binddevice.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 蓝牙设备信息
 */
public class BluetoothDeviceInfo implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String typeId;
    private String macAddr;
    private String sn;
    private String groupId;
    private String roomId;
    private String devStyle;
    private String exp1;
    private String exp2;
    private String cid;
    private String uuidValue;
    /**
     * Primitive int, so a device with no family set reads 0 rather than null, unlike every other
     * field here.
     */
    private int familyId;



    /**
     * There is no validation: a null or empty id is stored exactly as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setDevStyle(String devStyle) {
        this.devStyle = devStyle;
    }

    public String getDevStyle() {
        return devStyle;
    }


    public void setExp1(String exp1) {
        this.exp1 = exp1;
    }

    public String getExp1() {
        return exp1;
    }

    public void setExp2(String exp2) {
        this.exp2 = exp2;
    }

    public String getExp2() {
        return exp2;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setUuidValue(String uuidValue) {
        this.uuidValue = uuidValue;
    }

    public String getUuidValue() {
        return uuidValue;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public int getFamilyId() {
        return familyId;
    }

    /**
     * fastjson builds the text from the getters and skips null values by default. A device with
     * only name and macAddr set prints just those two plus "familyId":0, because an int is never
     * null.
     */
    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
