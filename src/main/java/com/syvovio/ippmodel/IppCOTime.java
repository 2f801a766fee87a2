package com.syvovio.ippmodel;

/**
 * One timing entry of a cooker channel.
 */
public class IppCOTime {
}
