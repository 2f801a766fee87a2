package com.pelmevia.device.aircleaner;

import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.currency.CurrencyDevice;

/**
 * An air cleaner over MQTT: its page's JSON commands go as they are and its JSON answers are its status.
 */
public class AirCleaner extends CurrencyDevice {

	@Override
	public DeviceCategory getDeviceCategory() {
		return DeviceCategory.AIRCLEANER;
	}

	/** The page's call for the whole state (DeviceGetAllStateCommand.AIRCLEANER). */
	public String getSyncAirCleanerStatus() {
		return getSyncDeviceStatus();
	}
}
