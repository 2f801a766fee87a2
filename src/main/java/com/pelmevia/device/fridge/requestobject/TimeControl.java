package com.pelmevia.device.fridge.requestobject;

/**
 * The timing part of a fridge command; the app sends it empty.
 */
public class TimeControl {
}
