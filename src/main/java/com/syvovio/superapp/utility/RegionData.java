package com.syvovio.superapp.utility;

/**
 * One region (province, city or county) of RegionManager's tree: its code and name.
 */
public class RegionData {
	private String id;
	private String name;

	public RegionData(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
