package com.pelmevia.device.waterpurifer;

import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.currency.CurrencyDevice;

/**
 * A water purifier over MQTT: its page's JSON commands go as they are and its JSON answers are its status.
 */
public class Waterpurifer extends CurrencyDevice {

	@Override
	public DeviceCategory getDeviceCategory() {
		return DeviceCategory.WATERPURIFIER;
	}

	/** The page's call for the whole state (DeviceGetAllStateCommand.WATER_PURIFIER). */
	public String getSyncWaterPurifierStatus() {
		return getSyncDeviceStatus();
	}
}
