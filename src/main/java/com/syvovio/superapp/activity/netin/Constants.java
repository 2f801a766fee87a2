/*
 * Process-wide mutable setup state; SN is the network name the WLAN hint screen shows.
 */
package com.syvovio.superapp.activity.netin;

public class Constants {

    public static boolean needBind = false;
    public static boolean isBindFromZxing = true;

    public static String SN = "";
}
