package com.syvovio.superapp.remoteui.ippsdkmanager;

/**
 * A device plugin SDK (jar/dex) that SDKManager loads: its id, download URL and the local
 * file it was saved to (stored in SDKDao's tb_sdk).
 */
public class SDKInfo {

    private String id;
    private String url;
    private String loacalPath;

    public SDKInfo() {
    }

    public SDKInfo(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getLoacalPath() {
        return loacalPath;
    }

    public void setLoacalPath(String loacalPath) {
        this.loacalPath = loacalPath;
    }
}
