package com.syvovio.ippmodel;

import java.util.List;

/**
 * One cooker channel of a hood-and-cooker device: its fire level and its timings.
 */
public class IppCooker {
	public int mFireStatus;
	public List<IppCOTime> time;
}
