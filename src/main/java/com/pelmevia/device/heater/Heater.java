package com.pelmevia.device.heater;

import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.currency.CurrencyDevice;

/**
 * A water heater (electric or gas) over MQTT: its page's JSON commands go as they are and its JSON answers are its status.
 */
public class Heater extends CurrencyDevice {

	@Override
	public DeviceCategory getDeviceCategory() {
		return DeviceCategory.HEATER;
	}

	/** The page's call for the whole state of an electric heater (DeviceGetAllStateCommand.HEATER_ELECTRIC). */
	public String getSyncElectricHeaterStatus() {
		return getSyncDeviceStatus();
	}

	/** The page's call for the whole state of a gas heater (DeviceGetAllStateCommand.HEATER_GAS). */
	public String getSyncGasHeaterStatus() {
		return getSyncDeviceStatus();
	}
}
