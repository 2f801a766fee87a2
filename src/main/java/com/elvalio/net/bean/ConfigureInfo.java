/*
 * Describes one configuration entry for a device: cid, a send flag, smt code, id and name, plus sn
 * and dm_code. It can be built empty and filled through setters, or partly filled through the
 * five-argument constructor.
 */
package com.elvalio.net.bean;

public class ConfigureInfo
{
	private String cid;

	private String is_send;
	private String smt_code;
	/**
	 * int, so it reads 0 until set.
	 */
	private int smt_id;
	private String smt_name;
	private String sn;
	private String dm_code;

	public ConfigureInfo(){

	}

	/**
	 * Takes five values only. sn and dm_code receive no argument here and stay null until setSn or
	 * setDm_code is called.
	 */
	public ConfigureInfo(String cid, String is_send, String smt_code,
			int smt_id, String smt_name)
	{
		this.cid = cid;
		this.is_send = is_send;
		this.smt_code = smt_code;
		this.smt_id = smt_id;
		this.smt_name = smt_name;
		this.sn = sn;
		this.dm_code = dm_code;
	}

	public void setCid(String cid)
	{
		this.cid = cid;
	}

	public String getCid()
	{
		return cid;
	}

	public void setIs_send(String is_send)
	{
		this.is_send = is_send;
	}

	public String getIs_send()
	{
		return is_send;
	}

	public void setSmt_code(String smt_code)
	{
		this.smt_code = smt_code;
	}

	public String getSmt_code()
	{
		return smt_code;
	}

	public void setSmt_id(int smt_id)
	{
		this.smt_id = smt_id;
	}

	public int getSmt_id()
	{
		return smt_id;
	}

	public void setSmt_name(String smt_name)
	{
		this.smt_name = smt_name;
	}

	public String getSmt_name()
	{
		return smt_name;
	}

	public void setSn(String sn)
	{
		this.sn = sn;
	}

	public String getSn()
	{
		return sn;
	}

	public void setDm_code(String dm_code)
	{
		this.dm_code = dm_code;
	}

	public String getDm_code()
	{
		return dm_code;
	}


}
