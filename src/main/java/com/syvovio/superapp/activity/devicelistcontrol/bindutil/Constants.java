package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

/**
 * The bind flow's shared state under the name the bind classes use: the same static fields as
 * netin.Constants, so the device hotspot SN written here is the one the manual Wi-Fi hint shows.
 */
public class Constants extends com.syvovio.superapp.activity.netin.Constants {
}
