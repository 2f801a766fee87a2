/*
 * Plain mutable holder for one child entry: an int id plus six strings for icons, name, cue
 * message and type id. Every getter returns its field unchanged, so unset strings read as null and
 * the id reads as 0.
 */
package com.syvovio.superapp.binddevice.bean;

/**
 * Neither Serializable nor given a JSON toString, unlike DeviceInfo and BluetoothDeviceInfo, so
 * printing it yields only the default Object text.
 */
public class Children {
    private int id;
    private String icon;
    private String cueIcon;
    private String name;
    private String cueMsg;
    private String devIcon;
    private String typeId;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setCueIcon(String cueIcon) {
        this.cueIcon = cueIcon;
    }

    public String getCueIcon() {
        return cueIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCueMsg(String cueMsg) {
        this.cueMsg = cueMsg;
    }

    public String getCueMsg() {
        return cueMsg;
    }

    public void setDevIcon(String devIcon) {
        this.devIcon = devIcon;
    }

    public String getDevIcon() {
        return devIcon;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }
}
