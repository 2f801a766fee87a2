package com.syvovio.superapp.remoteui.ippsdkmanager;

/**
 * A web UI package: its id (the server's code_md5), the zip URL, the device key it serves,
 * the local page path under files/UI/ and the downloaded zip still waiting to be unpacked.
 * Stored in SDKDao's tb_ui / tb_device. The setter is spelled setLocalPath, the getter
 * getLoaclPath, as their callers use them.
 */
public class UIPkgeInfo {

    private String id;
    private String url;
    private String device;
    private String localPath;
    private String zipFileString;

    public UIPkgeInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getLoaclPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getZipFileString() {
        return zipFileString;
    }

    public void setZipFileString(String zipFileString) {
        this.zipFileString = zipFileString;
    }
}
