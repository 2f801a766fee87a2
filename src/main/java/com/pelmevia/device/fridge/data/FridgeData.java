package com.pelmevia.device.fridge.data;

/**
 * The sn of the fridge the app is talking to; replies are matched against it.
 */
public class FridgeData {
    public static String Scncode = "";
}
