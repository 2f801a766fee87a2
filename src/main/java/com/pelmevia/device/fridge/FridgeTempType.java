package com.pelmevia.device.fridge;

/**
 * The fridge's chambers whose temperature can be set: cold, variable and freezer.
 */
public enum FridgeTempType {
    COLD_BOX, VERIABLE_BOX, FREEZ_BOX
}
