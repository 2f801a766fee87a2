/*
 * Describes one device record: id, serial, type, verification code, status, result code, nickname,
 * model and owning user id. status, resultcode and userid have getters only, so they stay null
 * unless code in this package or reflection sets them.
 */
package com.elvalio.net.bean;

public class Scs {
	String scid;
	String scsn;
	String devicetype;
	String vericode;
	String status;
	String resultcode;
	String scnickname;
	String scmodel;
	
	
	public String getScnickname() {
		return scnickname;
	}
	public void setScnickname(String scnickname) {
		this.scnickname = scnickname;
	}
	public String getScmodel() {
		return scmodel;
	}
	public void setScmodel(String scmodel) {
		this.scmodel = scmodel;
	}
	public String getVericode() {
		return vericode;
	}
	public String getResultcode() {
		return resultcode;
	}
	public String getUserid() {
		return userid;
	}
	/**
	 * Declared after its getter; Java allows this for fields.
	 */
	String userid;
	public void setVericode(String vericode) {
		this.vericode = vericode;
	}
	public String getStatus() {
		return status;
	}
	public String getDevicetype() {
		return devicetype;
	}
	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}
	public String getScsn() {
		return scsn;
	}
	public void setScsn(String scsn) {
		this.scsn = scsn;
	}
	public String getScid() {
		return scid;
	}
	public void setScid(String scid) {
		this.scid = scid;
	}
	
}
