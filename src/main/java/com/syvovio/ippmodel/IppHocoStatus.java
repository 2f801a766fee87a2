package com.syvovio.ippmodel;

/**
 * Status of a hood-and-cooker device as the IPP service reports it.
 */
public class IppHocoStatus {
}
