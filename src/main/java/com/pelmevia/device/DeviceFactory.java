/*
 * Maps a DeviceCategory to a device object, reusing one lazily created instance per device class
 * so repeated requests share state. A universal-device flag overrides the category and routes to
 * the single UniversalDevice, whose command content is replaced on each call. Several categories
 * share an instance. The fridge-like kinds all get the one Fridge, each with its own request
 * timeout, and both air-condition kinds get the one AirCondition. Each lazy getter is static
 * synchronized, so creation and reconfiguration are serialized on the class lock.
 */
package com.pelmevia.device;

import com.pelmevia.device.ac.AirCondition;
import com.pelmevia.device.aircleaner.AirCleaner;
import com.pelmevia.device.currency.CurrencyDevice;
import com.pelmevia.device.eggbox.Eggbox;
import com.pelmevia.device.fridge.Fridge;
import com.pelmevia.device.heater.Heater;
import com.pelmevia.device.plug.Plug;
import com.pelmevia.device.smartcooker.Smartcooker;
import com.pelmevia.device.universaldevice.UniversalDevice;
import com.pelmevia.device.waterpurifer.Waterpurifer;

public class DeviceFactory {
	/**
	 * Cached instances: each stays null until its getter first runs, and is then reused for every
	 * later request.
	 */
	private static Fridge fridge = null;
	private static Waterpurifer waterpurifer = null;
	private static Heater heater = null;
	private static AirCondition ac = null;
	private static CurrencyDevice currencyDevice = null;
	private static Plug plug = null;
	private static AirCleaner airCleaner = null;
	private static Smartcooker smartcooker = null;
	private static UniversalDevice universalDevice = null;
	
	/**
	 * 根据设备类型 获取不同的设备对象实例 universalDevice 标识是否是 通用透传 UniversalDevice
	 * commondContent 透传预定义命令的Json字符串 CommondContent
	 */
	public static DeviceInterface getDevice(DeviceCategory category,boolean universalDevice,String commondContent) {
		if(universalDevice){
			return getUniversalDevice(commondContent);
		}
		// Unlisted categories such as TV, AIRBOX, KITCHENVENTILATOR and LIGHTGATEWAY fall through
		// to the shared CurrencyDevice. When the universal flag is false, a null category throws
		// here.
		switch (category) {

		case FRIDGE:
			// FRIDGE and WASHER set the shared Fridge's timeout to 2 * 5000 = 10000, iBOX sets
			// 14000 and HEALTH_BOX sets 30000; whichever call came last decides the value.
			return getFrige(2 * 5000);
		case WASHER:
			return getFrige(2 * 5000);
		case AIRCONDITION:
			return getAirCondition();
		case AIRCLEANER:
			return getAirCleaner();
		case EGGBOX:
			// The only category that gets a new object on every call.
			return new Eggbox();
		case SMARTSOCKET:
			return getPlug();
		case iBOX:
			return getFrige(2 * 7000);
		case WATERPURIFIER:
			return getWaterpurifer();
		case HEATER:
			return getHeater();
		case SMARTCOOKER:
			return getSmartcooker();
		case AIRCONDITION_CONTROL:
			return getAirCondition();
		case HEALTH_BOX:
			return getFrige(2 * 15000);
		case BIG_CATEGORY:
			return getUniversalDevice(commondContent);
		default:
			return getCurrencyDevice();

		}
	}

	synchronized static DeviceInterface getSmartcooker() {

		if (smartcooker == null) {
			smartcooker = new Smartcooker();
		}
		return smartcooker;
	}

	synchronized static DeviceInterface getWaterpurifer() {

		if (waterpurifer == null) {
			waterpurifer = new Waterpurifer();
		}
		return waterpurifer;
	}

	synchronized static DeviceInterface getHeater() {
		if (heater == null) {
			heater = new Heater();
		}
		return heater;
	}
	synchronized static DeviceInterface getUniversalDevice(String commondContent) {
		if (universalDevice == null) {
			universalDevice = new UniversalDevice();
		}
		universalDevice.setSendCommondContent(commondContent);
		return universalDevice;
	}
	synchronized static DeviceInterface getCurrencyDevice() {
		if (currencyDevice == null) {
			currencyDevice = new CurrencyDevice();
		}
		return currencyDevice;
	}
	synchronized static DeviceInterface getFrige(int time) {
		if (fridge == null) {
			fridge = new Fridge();
		}
		fridge.setRequestTimeout(time);
		return fridge;
	}
	synchronized static DeviceInterface getAirCondition() {

		if (ac == null) {
			ac = new AirCondition();
		}
		return ac;
	}
	 synchronized static DeviceInterface getPlug() {

		if (plug == null) {
			plug = new Plug();
		}
		return plug;
	}

	synchronized static DeviceInterface getAirCleaner() {

		if (airCleaner == null) {
			airCleaner = new AirCleaner();
		}
		return airCleaner;
	}
}
