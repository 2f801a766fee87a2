/*
 * Read-only device-type description with camel-case fields (dmCode, dyName, eleName) and
 * snake-case fields (dm_code, dy_name and others) stored separately. Each getter reads only its
 * own field, so a caller must use the naming that the source filled.
 */
package com.elvalio.net.bean;

public class DeviceTypeData
{
	String dmCode;
	String dyName;
	String eleName;
	String dy_name;
	String dy_code;

	String dm_name;
	String net_mode_code;
	String net_mode_name;
	String nm_id;

	String dm_code;

	/**
	 * Lower-case-prefixed getters read the camel-case fields. getDy_name below reads a different
	 * field.
	 */
	public String getdyName()
	{
		return dyName;
	}

	public String getdmCode()
	{
		return dmCode;
	}

	public String geteleName()
	{
		return eleName;
	}

	public String getDm_code() {
		return dm_code;
	}

	public String getDm_name() {
		return dm_name;
	}

	public String getDy_code() {
		return dy_code;
	}

	public String getDy_name() {
		return dy_name;
	}

	public String getNet_mode_code() {
		return net_mode_code;
	}

	public String getNet_mode_name() {
		return net_mode_name;
	}

	public String getNm_id() {
		return nm_id;
	}
}
