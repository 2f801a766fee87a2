package com.pelmevia.device.fridge.requestobject;

/**
 * One work mode of a fridge command: the mode number and its value (1 on, 0 off).
 */
public class ModelControl {
    public int modeltype;
    public int value;
}
