/*
 * Pairs a device serial (acsn) with a verification code as one entry in a bind request.
 */
package com.elvalio.net.bean;

public class DeviceBindBean {
    private String acsn;
    private String vericode;

    public String getAcsn() {
        return acsn;
    }

    public void setAcsn(String acsn) {
        this.acsn = acsn;
    }

    public String getVericode() {
        return vericode;
    }

    public void setVericode(String vericode) {
        this.vericode = vericode;
    }
}
