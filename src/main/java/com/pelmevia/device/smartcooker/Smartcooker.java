package com.pelmevia.device.smartcooker;

import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.currency.CurrencyDevice;

/**
 * A smart cooker (hood and stove) over MQTT: its page's JSON commands go as they are and its JSON answers are its status, the last of which is kept per sn.
 */
public class Smartcooker extends CurrencyDevice {

	@Override
	public DeviceCategory getDeviceCategory() {
		return DeviceCategory.SMARTCOOKER;
	}

	/** The page's call for the whole state (DeviceGetAllStateCommand.SMART_SMOKE_STOVE). */
	public String getSyncSmokeStoveStatus() {
		return getSyncDeviceStatus();
	}

	/** The last status the cooker with this sn sent (JSON text), or null. */
	public String getDeviceCache(String sn) {
		return getLastStatus(sn);
	}
}
