package com.elvalio.net.bean;

/**
 * One health item (name and value) of a health recipe detail.
 */
public class HealthInfo
{
	String id;
	String name;
	String value;

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
