package com.syvovio.ippmodel;

/**
 * The clock time of a hood-and-cooker device.
 */
public class IppDtime {
}
