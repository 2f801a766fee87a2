package com.pelmevia.device.eggbox;

import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.currency.CurrencyDevice;

/**
 * An egg box over MQTT (a new object per request): its page's JSON commands go as they are and its JSON answers are its status.
 */
public class Eggbox extends CurrencyDevice {

	@Override
	public DeviceCategory getDeviceCategory() {
		return DeviceCategory.EGGBOX;
	}
}
