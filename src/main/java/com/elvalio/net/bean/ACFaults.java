/*
 * Holds one device fault record as a serializable bean, with a fault code, fault value, owner
 * code, date and database id. Two getters fall back to another field when their own field is
 * empty. getAccode falls back to sn, and getCrdate falls back to crtime. The checks use
 * TextUtils.isEmpty, so both null and "" trigger the fallback.
 */
package com.elvalio.net.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ACFaults implements Serializable
{
	/**
	 * Fixed serialization version: if the fields change while this stays at 1L, older serialized
	 * instances still load into the new shape.
	 */
	private static final long serialVersionUID = 1L;
	String tasktype; // 设备主控上报的包首字符
    String taskver; // 设备主控上报的包尾字符
	private String crtime;// 当前时间
    private String sn;

	String accode;// 加密用户id
	String crdate;// 日期
	String faultcode;// 故障码
	String faultvalue;// 故障值
	Long id;// 数据库ID
	String standby1;// 备用字段
	String standby2;
	String standby3;

	public ACFaults()
	{
	}



	public void setAccode(String accode)
	{
		this.accode = accode;
	}

	public void setFaultcode(String faultcode)
	{
		this.faultcode = faultcode;
	}

	public void setFaultvalue(String faultvalue)
	{
		this.faultvalue = faultvalue;
	}

	public void setId(Long id)
	{
		this.id = id;
	}




    public void setCrdate(String crdate) {
        this.crdate = crdate;
    }

    /**
     * Returns sn whenever accode is null or "". For example, accode "" with sn "A1" yields "A1".
     * The result is still null if both are unset.
     */
    public String getAccode()
	{
		return TextUtils.isEmpty(accode) ? sn : accode;
	}

	/**
	 * Uses crtime when crdate is null or "". A record with only crtime set reports crtime as its
	 * date, while getCrtime keeps returning the raw field.
	 */
	public String getCrdate()
	{
		if(TextUtils.isEmpty(crdate)){
			return crtime;
		}
		return crdate;
	}

	public String getFaultcode()
	{
		return faultcode;
	}

	public String getFaultvalue()
	{
		return faultvalue;
	}

	public Long getId()
	{
		return id;
	}

	public String getStandby1() {
		return standby1;
	}

	public String getStandby2() {
		return standby2;
	}

	public String getStandby3() {
		return standby3;
	}

	public String getTasktype() {
		return tasktype;
	}

	public String getTaskver() {
		return taskver;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

}
