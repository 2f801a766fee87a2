package com.pelmevia.device.ac.data;

/**
 * The sn of the air conditioner (or plug) the app is talking to; replies are matched against it.
 */
public class AcData {
    public static String Scncode = "";
}
