package com.elvalio.net.bean;

/**
 * An air conditioner resource in the device service's replies and requests (like Scs).
 */
public class Acs
{
	String acid;
	String acsn;
	String accode;
	String vericode;
	String acnickname;
	String acmodel;
	String status;
	String userid;

	public String getAcid()
	{
		return acid;
	}

	public String getAcsn()
	{
		return acsn;
	}

	public String getAccode()
	{
		return accode;
	}

	public String getAcnickname()
	{
		return acnickname;
	}

	public String getAcmodel()
	{
		return acmodel;
	}

	public String getStatus()
	{
		return status;
	}
}
