/*
 * Read-only recipe or ingredient item: every field is package-private with a getter and no setter.
 * The fields keep their defaults (null, or 0 for flag) unless filled from inside the package.
 */
package com.elvalio.net.bean;

public class CookBookData
{
	String cookbook;
	/**
	 * Primitive, so it is 0 when absent.
	 */
	int flag;
	String id;
	String meId;
	String meName;
	String naterialName;
	String picUrl;
	String mg;
	String kcal;
        
    String pic;

	public String getNaterialName() {
		return naterialName;
	}

	public String getCookbook() {
		return cookbook;
	}

	public int getFlag() {
		return flag;
	}

	public String getMg()
	{
		return mg;
	}

	public String getPic()
	{
		return pic;
	}

	public String getId()
	{
		return id;
	}

	public String getMeId()
	{
		return meId;
	}

	public String getMeName()
	{
		return meName;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	public String getKcal()
	{
		return kcal;
	}

}
