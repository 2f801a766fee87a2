package com.syvovio.ippmodel;

/**
 * One entry of the value list the IPP service passes to onUpdateValuesList.
 */
public class IppEventMsg {
}
