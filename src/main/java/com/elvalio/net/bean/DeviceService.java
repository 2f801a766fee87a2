/*
 * Response bean for device queries. Next to code, msg, resultcode and userid, it carries whichever
 * of four lists the reply filled: acs, Scs, datalist or faults. Unfilled lists stay null.
 */
package com.elvalio.net.bean;

import java.util.List;

public class DeviceService
{
	String code;
	String msg;
	String resultcode;
	String userid;
	List<Acs> acs;
	/**
	 * The field named Scs shares its name with the element type. Inside this class, the bare name
	 * Scs in an expression refers to this field.
	 */
	List<Scs> Scs;
	List<EggBoxDeviceData> datalist;
	/**
	 * Only readable: no setter exists, so it holds whatever was assigned on creation.
	 */
	List<ACFaults> faults;

	public List<ACFaults> getFaults() {
		return faults;
	}

	public List<Acs> getAcs() {
		return acs;
	}

	public String getResultcode() {
		return resultcode;
	}

	public String getUserid() {
		return userid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public void setDatalist(List<EggBoxDeviceData> datalist) {
		this.datalist = datalist;
	}

	public List<EggBoxDeviceData> getDatalist() {
		return datalist;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<Scs> getScs() {
		return Scs;
	}

	public void setScs(List<Scs> scs) {
		Scs = scs;
	}
}
