/*
 * Device kinds that DeviceFactory maps either to a shared device instance or to a fresh one.
 */
package com.pelmevia.device;

public enum DeviceCategory {
	FRIDGE, 
	AIRCONDITION, 
	EGGBOX, 
	SMARTSOCKET, 
	iBOX, 
	AIRCLEANER, 
	AIRBOX, 
	KITCHENVENTILATOR,
	HEATER, 
	SMARTCOOKER, 
	WATERPURIFIER,
	AIRCONDITION_CONTROL, 
	WASHER, 
	HEALTH_BOX, 
	TV, 
	BIG_CATEGORY,
	LIGHTGATEWAY;
}
