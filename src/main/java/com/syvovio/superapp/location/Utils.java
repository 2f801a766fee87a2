/*
 * Coordinate-type strings for the location SDK, plus a shared array of float weights.
 */
package com.syvovio.superapp.location;

public class Utils {
    public static final String CoorType_GCJ02 = "gcj02";
    public static final String CoorType_BD09MC = "bd09";

    /**
     * 百度经纬度坐标
     */
    public static final String CoorType_BD09LL = "bd09ll";

    public static float[] EARTH_WEIGHT = { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };
}
