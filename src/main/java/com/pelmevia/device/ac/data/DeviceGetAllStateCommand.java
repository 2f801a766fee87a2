package com.pelmevia.device.ac.data;

/**
 * Names of the device methods a control page calls to read a device's whole state, per kind.
 */
public class DeviceGetAllStateCommand {
    public static final String AIRCONDITION = "getSyncAcStatus";
    public static final String AIRCLEANER = "getSyncAirCleanerStatus";
    public static final String HEATER_ELECTRIC = "getSyncElectricHeaterStatus";
    public static final String HEATER_GAS = "getSyncGasHeaterStatus";
    public static final String REFRIGERATER = "getSyncFridgeStatus";
    public static final String SMART_SMOKE_STOVE = "getSyncSmokeStoveStatus";
    public static final String WATER_PURIFIER = "getSyncWaterPurifierStatus";
}
