package com.syvovio.superapp.binddevice.bean;

import java.util.List;

/**
 * One appliance category of the "where is the QR code" guide: its name and pictures.
 */
public class QrInfo {

    private String type_name;
    private List<String> url;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }
}
