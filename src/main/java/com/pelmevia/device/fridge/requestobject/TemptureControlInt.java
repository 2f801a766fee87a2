package com.pelmevia.device.fridge.requestobject;

/**
 * Chamber temperatures of a fridge command in whole degrees: value1 cold, value2 variable,
 * value3 freezer.
 */
public class TemptureControlInt {
    public int value1;
    public int value2;
    public int value3;
}
