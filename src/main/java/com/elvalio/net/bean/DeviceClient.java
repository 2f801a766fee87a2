/*
 * Converts device data into one client view. acid/accode may hold either kind of id, and the Acs
 * and Scs resources are kept in two lists. The lists are null until set or until the first add.
 */
package com.elvalio.net.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 转成的空气机数据 包含新空气机 和空气机
 */
public class DeviceClient
{
	String acid; // acid 或者scid
	String accode;// ascode 或者sccode
	String newname;
	String userid;
	String phone;
	List<Acs> acs;// 空气机资源
	List<Scs> scs;// 净化器资源

	/**
	 * Separate from acid/accode: values set here are not reflected in getAcid or getAccode.
	 */
	String scid;
	String sccode;


	public String getAccode()
	{
		return accode;
	}

	/**
	 * Returns the acs field as is, which is null until setAsc or addAsc has run.
	 */
	public List<Acs> getAsc()
	{
		return acs;
	}

	public String getNewname()
	{
		return newname;
	}

	public String getUserid()
	{
		return userid;
	}

	public void setAccode(String accode)
	{
		this.accode = accode;
	}

	/**
	 * Replaces the whole list. Later addAsc calls append to the list passed in here.
	 */
	public void setAsc(List<Acs> acs)
	{
		this.acs = acs;
	}

	public void setNewname(String newname)
	{
		this.newname = newname;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public void setAcid(String acid)
	{
		this.acid = acid;
	}

	public String getAcid()
	{
		return acid;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public List<Scs> getScs() {
		return scs;
	}

	public void setScs(List<Scs> scs) {
		this.scs = scs;
	}

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public String getSccode() {
		return sccode;
	}

	public void setSccode(String sccode) {
		this.sccode = sccode;
	}

	/**
	 * Creates the list on first use, then appends. Duplicates are kept, and a null element is
	 * added like any other.
	 */
	public void addAsc(Acs asc) {
		if(this.acs == null){
			this.acs = new ArrayList<>();
		}
		this.acs.add(asc);
	}

	/**
	 * Same lazy creation for the scs list, appending in call order.
	 */
	public void addSsc(Scs scs) {
		if(this.scs == null){
			this.scs = new ArrayList<>();
		}
		this.scs.add(scs);
	}
}
