/*
 * Picks the business object that drives a device from that device's type, passing the same web
 * view, activity and device to whichever constructor is chosen.
 */
package com.syvovio.superapp.deviceBusiness;

import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;

import org.apache.cordova.CordovaWebView;

public class BusinessFactory {
	public static BusinessBase getDeviceBusiness(CordovaWebView appView,BaseActivity activity,Device device) {
		BusinessBase dBusiness;
		// A null type throws NullPointerException here, since switching on an enum dereferences
		// it.
		switch (device.getType()) {
		case FRIDGE:
			dBusiness=new FridgeBusiness(appView, activity,device);
			break;
		case AIRCONDITION:
			dBusiness=new AirconditionBusiness(appView, activity,device);
			break;
		case SMARTSOCKET:
			dBusiness=new SmartSocketBusiness(appView, activity,device);
			break;
		// iBOX devices share the fridge business.
		case iBOX:
			dBusiness=new FridgeBusiness(appView, activity,device);
			break;
   	    case AIRCLEANER:
   	    	dBusiness=new AirCleanerBusiness(appView, activity,device);
			break;
   	    case WATERPURIFIER:
   	    	dBusiness=new WaterPurifierBusiness(appView, activity,device);
			break;
   	    case SMARTCOOKER:
   	    	dBusiness=new SmartCookerBusiness(appView, activity,device);
			break;
		// Any unlisted type falls back to the air-condition business, so the result is never null.
		default:
			dBusiness=new AirconditionBusiness(appView, activity,device);
			break;
		}
		return dBusiness;
	}
}
