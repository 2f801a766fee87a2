package com.pelmevia.device.fridge.requestobject;

/**
 * Chamber temperatures of a fridge command in degrees: value1 cold, value2 variable, value3 freezer.
 */
public class TemptureControl {
    public float value1;
    public float value2;
    public float value3;

    public void setValue1(float value1) {
        this.value1 = value1;
    }

    public void setValue3(float value3) {
        this.value3 = value3;
    }
}
