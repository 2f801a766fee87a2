/*
 * Holds the state of one egg-box device as a serializable value object. Each field is read and
 * written through a plain getter and setter pair, with no checks or side effects. The string
 * fields acsn, acnickname, acmodel and status start as empty strings. The fields userid, eggboxid
 * and newname start as null until they are set, so callers that read them must handle null.
 */
package com.elvalio.net.bean;

import java.io.Serializable;

public class EggBoxDeviceData implements Serializable{

	/**
	 * Kept at 1 so that Java serialization accepts stored instances across compatible field
	 * changes, such as an added field that reads back as its default. Incompatible changes, such
	 * as changing a field's type, still fail when the object is read.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This is a primitive int, so a device whose position was never set reports 0.
	 */
	int position;
	boolean isOnline;
	String acsn = "";
	String acnickname = "";
	String acmodel = "";
	String status = "";
	String userid;
	String eggboxid;
    String newname;//云数据中的煎蛋器名
    int total;//总鸡蛋数
    boolean isWire;
    
    int capacity;
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	public boolean getOnline() {
		return isOnline;
	}
	public void setAcsn(String acsn) {
		this.acsn = acsn;
	}
	public void setAcnickname(String acnickname) {
		this.acnickname = acnickname;
	}
	public void setAcmodel(String acmodel) {
		this.acmodel = acmodel;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setWire(boolean isWire) {
		this.isWire = isWire;
	}
	public int getCapacity() {
		return capacity;
	}
	public boolean getWire() {
		return isWire;
	}
	public int getTotal() {
		return total;
	}
	public String getAcsn() {
		return acsn;
	}
	public String getAcnickname() {
		return acnickname;
	}
	public String getAcmodel() {
		return acmodel;
	}
	public String getStatus() {
		return status;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getEggboxid() {
		return eggboxid;
	}
	public void setEggboxid(String eggboxid) {
		this.eggboxid = eggboxid;
	}
	public String getNewname() {
		return newname;
	}
	public void setNewname(String newname) {
		this.newname = newname;
	}
}
