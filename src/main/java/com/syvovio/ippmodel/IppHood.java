package com.syvovio.ippmodel;

/**
 * The hood part of a hood-and-cooker device.
 */
public class IppHood {
	public int mWindLevel;
	public int mIllumination;
	public int mWindBySmoke;
}
