/*
 * Groups the device entries bound to one user id.
 */
package com.elvalio.net.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceBindInnerData {
    private List<DeviceBindBean> acs;
    private String userid;

    /**
     * Lazily creates and stores the list on first read, so later adds through this reference
     * persist. The method never returns null.
     */
    public List<DeviceBindBean> getAcs() {
        if(acs == null){
            acs = new ArrayList<>();
        }
        return acs;
    }

    public void setAcs(List<DeviceBindBean> acs) {
        this.acs = acs;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
