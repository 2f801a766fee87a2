package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

/**
 * Shared flags of the Realtek SimpleConfig setup.
 */
public class SCParams {
    /** True when the last discover acknowledgement came from a device not seen before. */
    public static boolean DiscoveredNew = false;
}
